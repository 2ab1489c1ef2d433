package com.miretra.core.kernel;

/**
 * Identifies an agent by its name, the fully-qualified name of its class and the name of its
 * domain. Addresses are value objects (equals/hashCode by the three parts) and beans (persisted
 * through their get/set pairs). The namespace URI is the domain the address had when it was
 * created; it is kept when the domain name changes.
 */
public class AgentAddress implements Cloneable {
    private String name;
    private String className;
    private String domainName;
    private String nameSpaceURI;

    /**
     * Creates an empty address (bean constructor).
     */
    public AgentAddress() {
    }

    /**
     * Creates an address.
     *
     * @param name the agent name
     * @param className the fully-qualified class name of the agent
     * @param domainName the name of the agent's domain
     */
    public AgentAddress(String name, String className, String domainName) {
        this.name = name;
        this.className = className;
        this.domainName = domainName;
        this.nameSpaceURI = domainName;
    }

    /** Returns the agent name. */
    public String getName() {
        return name;
    }

    /** Sets the agent name. */
    public void setName(String name) {
        this.name = name;
    }

    /** Returns the fully-qualified class name of the agent. */
    public String getClassName() {
        return className;
    }

    /** Sets the fully-qualified class name of the agent. */
    public void setClassName(String className) {
        this.className = className;
    }

    /** Returns the domain name. */
    public String getDomainName() {
        return domainName;
    }

    /**
     * Sets the domain name. The namespace URI keeps the first domain the address had.
     */
    public void setDomainName(String domainName) {
        if (nameSpaceURI == null) {
            nameSpaceURI = domainName;
        }
        this.domainName = domainName;
    }

    /** Returns the namespace URI: the domain this address had when it was created. */
    public String getNameSpaceURI() {
        return nameSpaceURI;
    }

    /** Returns a copy of this address. */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AgentAddress)) {
            return false;
        }
        AgentAddress a = (AgentAddress) other;
        return same(name, a.name) && same(className, a.className) && same(domainName, a.domainName);
    }

    public int hashCode() {
        return (name == null ? 0 : name.hashCode()) * 31 * 31
            + (className == null ? 0 : className.hashCode()) * 31
            + (domainName == null ? 0 : domainName.hashCode());
    }

    /** Returns "name@domain (className)". */
    public String toString() {
        return name + "@" + domainName + " (" + className + ")";
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
