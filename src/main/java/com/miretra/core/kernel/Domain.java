package com.miretra.core.kernel;

/**
 * A named group of agents in a network. Agent names are unique within a domain.
 */
public class Domain {
    private String name;
    private NetworkTable network;

    /** Creates an unnamed domain. */
    public Domain() {
    }

    /**
     * Creates a domain that belongs to no network.
     *
     * @param name the domain name
     */
    public Domain(String name) {
        this(name, null);
    }

    /**
     * Creates a domain of a network.
     *
     * @param name the domain name
     * @param network the network holding the domain's agents
     */
    public Domain(String name, NetworkTable network) {
        this.name = name;
        this.network = network;
    }

    /**
     * Returns the agent of this domain with the given name, or null.
     */
    public Agent getAgent(String agentName) {
        if (network == null || agentName == null) {
            return null;
        }
        Agent[] agents = network.getAgents(name);
        for (int i = 0; i < agents.length; i++) {
            if (agentName.equals(agents[i].getName())) {
                return agents[i];
            }
        }
        return null;
    }

    /** Returns the domain name. */
    public String getName() {
        return name;
    }

    /** Domains are equal when their names are. */
    public boolean equals(Object other) {
        return other instanceof Domain
            && (name == null ? ((Domain) other).name == null : name.equals(((Domain) other).name));
    }

    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    /** Returns the domain name. */
    public String toString() {
        return name;
    }
}
