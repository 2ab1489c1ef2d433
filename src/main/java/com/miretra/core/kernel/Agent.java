package com.miretra.core.kernel;

import java.util.*;
import com.miretra.core.agents.FileProperty;
import com.miretra.core.library.MessageLibrary;
import com.miretra.core.nlp.text.DomainDefaults;
import com.miretra.core.nlp.text.ParserParameters;

/**
 * A node of an agent network. An agent has an address (name, class, domain), a description,
 * introspectable properties and a start/stop life cycle. Agents are linked by "listens to"
 * relations: <code>a.addListener(b, m)</code> makes b listen to a's messages of kind m.
 */
public class Agent implements Listener {
    private AgentAddress address;
    private AgentDescription description;
    private NetworkTable networkTable;
    private boolean componentAgent = false;
    private volatile boolean running = false;

    /** Message kind -> agents listening to this agent's messages of that kind. */
    private final Map channels = new LinkedHashMap();
    /** Agent whose messages this agent listens to -> kinds it listens to. */
    private final Map listensTo = new LinkedHashMap();

    /**
     * The defaults of this agent's domain (location of its files). Kept up to date by
     * getDomainDefaults(), setAddress() and start().
     */
    protected DomainDefaults domainDefaults;

    /**
     * Creates an agent with an empty name in the default domain.
     */
    public Agent() {
        address = new AgentAddress("", getClass().getName(), ParserParameters.DEFAULT_DOMAIN.getName());
    }

    /**
     * Makes <code>other</code> listen to this agent's messages of the given kind.
     *
     * @param other the listening agent
     * @param message the message kind (any instance of it)
     */
    public void addListener(Agent other, MessageContent message) {
        if (other == null || message == null) {
            return;
        }
        MessageContent kind = canonical(message);
        synchronized (Agent.class) {
            Vector listeners = (Vector) channels.get(kind);
            if (listeners == null) {
                listeners = new Vector();
                channels.put(kind, listeners);
            }
            if (!listeners.contains(other)) {
                listeners.addElement(other);
            }
            Vector kinds = (Vector) other.listensTo.get(this);
            if (kinds == null) {
                kinds = new Vector();
                other.listensTo.put(this, kinds);
            }
            if (!kinds.contains(kind)) {
                kinds.addElement(kind);
            }
        }
    }

    /**
     * Removes every link between this agent and <code>other</code>: this agent stops listening
     * to any message of <code>other</code>, and <code>other</code> to any message of this agent.
     * Both directions go because the SDK unlinks an agent it removes from the network by calling
     * this on each remaining agent (AgentDisplayManager.removeTheAgentDisplay), and drops the
     * listeners outside the network with it (AgentDisplayManager.validateConnections).
     *
     * @param other the agent to unlink from this one
     */
    public void removeListensTo(Listener other) {
        if (!(other instanceof Agent)) {
            return;
        }
        Agent sender = (Agent) other;
        synchronized (Agent.class) {
            stopListening(this, sender);
            stopListening(sender, this);
        }
    }

    /** Makes <code>listener</code> stop listening to any message of <code>sender</code>. */
    private static void stopListening(Agent listener, Agent sender) {
        Iterator it = sender.channels.values().iterator();
        while (it.hasNext()) {
            Vector listeners = (Vector) it.next();
            listeners.removeElement(listener);
            if (listeners.isEmpty()) {
                it.remove();
            }
        }
        listener.listensTo.remove(sender);
    }

    /**
     * Returns the agents listening to this agent's messages of the given kind (a new Vector).
     */
    public Vector getListenersTo(MessageContent message) {
        synchronized (Agent.class) {
            Vector listeners = message == null ? null : (Vector) channels.get(canonical(message));
            return listeners == null ? new Vector() : new Vector(listeners);
        }
    }

    /**
     * Returns the kinds of the messages that have at least one listener (a new Vector).
     */
    public Vector getOutboundMessages() {
        synchronized (Agent.class) {
            return new Vector(channels.keySet());
        }
    }

    /**
     * Returns the kinds of the messages of this agent that <code>other</code> listens to.
     */
    public Vector getOutboundMessagesTo(Agent other) {
        Vector result = new Vector();
        synchronized (Agent.class) {
            Iterator it = channels.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry e = (Map.Entry) it.next();
                if (((Vector) e.getValue()).contains(other)) {
                    result.addElement(e.getKey());
                }
            }
        }
        return result;
    }

    /**
     * Returns a copy of the channels: message kind -> Vector of listening agents.
     */
    public Hashtable getChannels() {
        Hashtable result = new Hashtable();
        synchronized (Agent.class) {
            Iterator it = channels.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry e = (Map.Entry) it.next();
                result.put(e.getKey(), new Vector((Vector) e.getValue()));
            }
        }
        return result;
    }

    /**
     * Returns a new Vector with the addresses of every agent linked with this one, in either
     * direction.
     */
    public Vector getListeners() {
        Vector result = new Vector();
        synchronized (Agent.class) {
            Iterator it = channels.values().iterator();
            while (it.hasNext()) {
                Iterator agents = ((Vector) it.next()).iterator();
                while (agents.hasNext()) {
                    AgentAddress a = ((Agent) agents.next()).getAddress();
                    if (!result.contains(a)) {
                        result.addElement(a);
                    }
                }
            }
            it = listensTo.keySet().iterator();
            while (it.hasNext()) {
                AgentAddress a = ((Agent) it.next()).getAddress();
                if (!result.contains(a)) {
                    result.addElement(a);
                }
            }
        }
        return result;
    }

    /** Returns the address of this agent (always the same instance until it is replaced). */
    public AgentAddress getAddress() {
        return address;
    }

    /** Replaces the address of this agent. */
    public void setAddress(AgentAddress address) {
        this.address = address;
        domainDefaults = address == null ? null
            : DomainDefaults.getDomainDefaults(new Domain(address.getDomainName()));
    }

    /** Returns the agent name. */
    public String getName() {
        return getAddress() == null ? null : getAddress().getName();
    }

    /** Renames the agent (the address instance is kept). */
    public void resetName(String newName) {
        getAddress().setName(newName);
    }

    /** Returns the class name held in the address, or the agent's class name. */
    public String getClassName() {
        AgentAddress a = getAddress();
        return a != null && a.getClassName() != null ? a.getClassName() : getClass().getName();
    }

    /** Returns the domain name. */
    public String getDomainName() {
        return getAddress() == null ? null : getAddress().getDomainName();
    }

    /** Returns the description of this agent. */
    public AgentDescription getDescription() {
        if (description == null) {
            description = new AgentDescription();
        }
        return description;
    }

    /** Sets the description of this agent. */
    public void setDescription(AgentDescription description) {
        this.description = description;
    }

    /** Returns the defaults of this agent's domain. */
    public DomainDefaults getDomainDefaults() {
        DomainDefaults current = DomainDefaults.getDomainDefaults(new Domain(getDomainName()));
        domainDefaults = current;
        return current;
    }

    /** Returns the explanation file of this agent; plain agents have none. */
    public FileProperty getExplanationFile() {
        return null;
    }

    /** Returns the network this agent belongs to. */
    public NetworkTable getNetworkTable() {
        return networkTable;
    }

    /** Sets the network this agent belongs to. */
    public void setNetworkTable(NetworkTable network) {
        this.networkTable = network;
    }

    /**
     * Returns a new Vector with the names of the persistent properties of this agent.
     * Subclasses append their own names.
     */
    public Vector getPropertyNames() {
        Vector names = new Vector();
        names.addElement("Address");
        names.addElement("Description");
        return names;
    }

    /** Returns true if the agent belongs to a loaded component network. */
    public boolean isComponentAgent() {
        return componentAgent;
    }

    /** Marks the agent as belonging to a loaded component network. */
    public void setComponentAgent(boolean componentAgent) {
        this.componentAgent = componentAgent;
    }

    /** Returns true between start() and stop(). */
    public boolean isRunning() {
        return running;
    }

    /**
     * Starts the agent from its current properties. May be called again after stop().
     */
    public void start() {
        getDomainDefaults();
        running = true;
    }

    /**
     * Stops the agent: a stopped agent takes no part in interpretation.
     */
    public void stop() {
        running = false;
    }

    /** Returns the canonical instance of the kind of a message. */
    private static MessageContent canonical(MessageContent message) {
        MessageContent known = MessageLibrary.getMessage(message.getClass().getName());
        return known != null ? known : message;
    }
}
