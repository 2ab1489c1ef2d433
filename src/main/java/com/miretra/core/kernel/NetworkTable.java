package com.miretra.core.kernel;

import java.util.*;
import com.miretra.core.agents.ComponentNetworkAgent;
import com.miretra.core.agents.InteractionAgent;
import com.miretra.core.agents.StandardAgent;
import com.miretra.core.converter.ExtendedNetworkInfo;
import com.miretra.exceptions.NetworkException;

/**
 * An agent network: its agents (in the order they were added), their domains, the top agent
 * and, for extended networks, the inheritance information. Domains are derived from the
 * agents' addresses.
 */
public class NetworkTable {
    private final List agents = new ArrayList();
    private final Map domainCache = new HashMap();
    private AgentAddress topAgent;
    private ExtendedNetworkInfo extendedNetworkInfo;

    /** Creates an empty network. */
    public NetworkTable() {
    }

    /**
     * Adds an agent to the network.
     *
     * @throws NetworkException if another agent with the same address is already in the network
     */
    public synchronized void addAgent(Agent agent) throws NetworkException {
        if (agent == null || agents.contains(agent)) {
            return;
        }
        Agent other = getAgent(agent.getAddress());
        if (other != null) {
            throw new NetworkException("An agent with the address " + agent.getAddress()
                + " is already in the network");
        }
        agents.add(agent);
        // An agent keeps the network it belongs to: the SDK also adds live agents to temporary
        // tables (copy, component creation, saving components).
        if (agent.getNetworkTable() == null) {
            agent.setNetworkTable(this);
        }
    }

    /**
     * Adds a list of agents to the network.
     *
     * @throws NetworkException if one of them has the address of an agent already in the network
     */
    public void addAgents(List list) throws NetworkException {
        for (int i = 0; i < list.size(); i++) {
            addAgent((Agent) list.get(i));
        }
    }

    /** Removes an agent from the network. */
    public synchronized void removeAgent(Agent agent) {
        agents.remove(agent);
    }

    /** Removes a list of agents from the network. */
    public synchronized void removeAgents(List list) {
        agents.removeAll(list);
    }

    /**
     * Returns the StandardAgents whose property <code>propertyName</code> has the given value
     * (compared as text).
     */
    public List findAgents(String propertyName, String value) {
        List result = new ArrayList();
        List all = getAllAgents();
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof StandardAgent) {
                Object v;
                try {
                    v = ((StandardAgent) all.get(i)).getPropertyValue(propertyName);
                } catch (RuntimeException e) {
                    v = null;
                }
                if (v != null && String.valueOf(v).equals(value)) {
                    result.add(all.get(i));
                }
            }
        }
        return result;
    }

    /** Returns the agent with the given address, or null. */
    public synchronized Agent getAgent(AgentAddress address) {
        if (address == null) {
            return null;
        }
        for (int i = 0; i < agents.size(); i++) {
            Agent a = (Agent) agents.get(i);
            if (address.equals(a.getAddress())) {
                return a;
            }
        }
        return null;
    }

    /** Returns the agents of the named domain. */
    public synchronized Agent[] getAgents(String domainName) {
        List result = new ArrayList();
        for (int i = 0; i < agents.size(); i++) {
            Agent a = (Agent) agents.get(i);
            if (domainName != null && domainName.equals(a.getDomainName())) {
                result.add(a);
            }
        }
        return (Agent[]) result.toArray(new Agent[result.size()]);
    }

    /** Returns the agents of a domain. */
    public Agent[] getAgents(Domain domain) {
        return getAgents(domain == null ? null : domain.getName());
    }

    /** Returns the agents that are instances of the given class, in network order. */
    public synchronized List getAgents(Class agentClass) {
        List result = new ArrayList();
        for (int i = 0; i < agents.size(); i++) {
            if (agentClass.isInstance(agents.get(i))) {
                result.add(agents.get(i));
            }
        }
        return result;
    }

    /** Returns a new list of all agents. */
    public synchronized List getAllAgents() {
        return new ArrayList(agents);
    }

    /** Returns a new list of the agents that do not belong to a loaded component network. */
    public synchronized List getNonComponentAgents() {
        List result = new ArrayList();
        for (int i = 0; i < agents.size(); i++) {
            if (!((Agent) agents.get(i)).isComponentAgent()) {
                result.add(agents.get(i));
            }
        }
        return result;
    }

    /** Returns the ComponentNetworkAgents of a list of agents. */
    public static List getComponentNetworkAgents(List list) {
        List result = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof ComponentNetworkAgent) {
                result.add(list.get(i));
            }
        }
        return result;
    }

    /** Returns the named domain if some agent belongs to it, or null. */
    public Domain getDomain(String domainName) {
        return getAgents(domainName).length > 0 ? domain(domainName) : null;
    }

    /** Returns the domain of an address, or null. */
    public Domain getDomain(AgentAddress address) {
        return address == null ? null : getDomain(address.getDomainName());
    }

    /** Returns the domains of the agents, in the order of their first agent. */
    public Domain[] getDomains() {
        List result = domainsOf(getAllAgents());
        return (Domain[]) result.toArray(new Domain[result.size()]);
    }

    /** Returns the domains of the non-component agents. */
    public List getNonComponentDomains() {
        return domainsOf(getNonComponentAgents());
    }

    /**
     * Moves every non-component agent into the named domain.
     */
    public void setNonComponentAgentDomain(String domainName) {
        List list = getNonComponentAgents();
        for (int i = 0; i < list.size(); i++) {
            Agent a = (Agent) list.get(i);
            if (domainName != null && !domainName.equals(a.getDomainName())) {
                a.getAddress().setDomainName(domainName);
                a.setAddress(a.getAddress());
            }
        }
    }

    /** Returns the inheritance information of an extended network, or null. */
    public com.miretra.core.converter.ExtendedNetworkInfo getExtendedNetworkInfo() {
        return extendedNetworkInfo;
    }

    /** Sets the inheritance information of an extended network (null for none). */
    public void setExtendedNetworkInfo(ExtendedNetworkInfo info) {
        this.extendedNetworkInfo = info;
    }

    /** Returns the first InteractionAgent of the network, or null. */
    public Agent getInteractionAgent() {
        List list = getAgents(InteractionAgent.class);
        return list.isEmpty() ? null : (Agent) list.get(0);
    }

    /** Returns the address of the top agent, or null. */
    public AgentAddress getTopAgent() {
        return topAgent;
    }

    /** Sets the address of the top agent (null for none). */
    public void setTopAgent(AgentAddress topAgent) {
        this.topAgent = topAgent;
    }

    /** Stops every agent of the network. */
    public void stop() {
        List list = getAllAgents();
        for (int i = 0; i < list.size(); i++) {
            ((Agent) list.get(i)).stop();
        }
    }

    private List domainsOf(List list) {
        List result = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            Domain d = domain(((Agent) list.get(i)).getDomainName());
            if (!result.contains(d)) {
                result.add(d);
            }
        }
        return result;
    }

    private synchronized Domain domain(String name) {
        Domain d = (Domain) domainCache.get(name);
        if (d == null) {
            d = new Domain(name, this);
            domainCache.put(name, d);
        }
        return d;
    }
}
