package com.miretra.core.agents;

import java.lang.reflect.InvocationTargetException;
import java.util.*;
import com.miretra.core.converter.ObjectIntrospector;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.MessageContent;
import com.miretra.core.kernel.NetworkTable;
import com.miretra.core.nlp.text.ParserParameters;
import com.miretra.utils.log.LogManager;

/**
 * An agent with introspectable properties that takes part in the message exchange of an
 * interpretation. Messages are delivered synchronously: {@link #send} hands a message to a
 * running receiver and returns its answer; both are reported to the network's LogAgent.
 */
public class StandardAgent extends Agent {
    private static LogManager log = new LogManager(StandardAgent.class);

    /** Creates an agent with an empty name in the default domain. */
    public StandardAgent() {
        super();
    }

    /**
     * Creates an agent.
     *
     * @param address the agent's address
     */
    public StandardAgent(AgentAddress address) {
        super();
        setAddress(address);
    }

    /**
     * Creates an agent in the default domain.
     *
     * @param address the agent name
     * @param description the functionality description
     * @param agentType the kind of agent (not used by the runtime)
     */
    public StandardAgent(String address, String description, String agentType) {
        super();
        setAddress(new AgentAddress(address, getClass().getName(), ParserParameters.DEFAULT_DOMAIN.getName()));
        getDescription().setFunctionality(description);
    }

    /**
     * Returns the value of a property (either case of the first letter), or null if the agent has
     * no such property.
     */
    public Object getPropertyValue(String propertyName) {
        try {
            return ObjectIntrospector.getProperty(this, propertyName);
        } catch (Exception e) {
            log.debug("Agent " + getName() + " has no readable property " + propertyName + ": " + e);
            return null;
        }
    }

    /**
     * Sets the value of a property (either case of the first letter).
     *
     * @throws InvocationTargetException if the property cannot be set (AgentNetwork's
     *             setAgentPropertyValue passes it on to the application)
     */
    public void setPropertyValue(String propertyName, Object value) throws InvocationTargetException {
        try {
            ObjectIntrospector.setProperty(this, propertyName, value);
        } catch (Exception e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            throw new InvocationTargetException(cause, "Cannot set property " + propertyName + " of agent "
                + getName() + ": " + cause);
        }
    }

    /**
     * Handles a message sent by another agent and returns the answer (null for none). Plain
     * agents answer nothing.
     */
    public MessageContent receive(Agent sender, MessageContent message) {
        return null;
    }

    /**
     * Sends a message to an agent and returns its answer. A receiver that is not running, or
     * that is not a StandardAgent, gets nothing and answers nothing.
     */
    protected MessageContent send(Agent receiver, MessageContent message) {
        if (!(receiver instanceof StandardAgent) || !receiver.isRunning()) {
            return null;
        }
        report(this, receiver, message);
        MessageContent reply = ((StandardAgent) receiver).receive(this, message);
        if (reply != null) {
            report(receiver, this, reply);
        }
        return reply;
    }

    /**
     * Returns the running agents that listen to this agent's messages of a kind.
     */
    protected List getRunningListenersTo(MessageContent kind) {
        List result = new ArrayList();
        Vector listeners = getListenersTo(kind);
        for (int i = 0; i < listeners.size(); i++) {
            if (((Agent) listeners.get(i)).isRunning()) {
                result.add(listeners.get(i));
            }
        }
        return result;
    }

    /**
     * Returns the first running LogAgent of this agent's network, or null.
     */
    protected LogAgent getLogAgent() {
        NetworkTable network = getNetworkTable();
        if (network == null) {
            return null;
        }
        List logAgents = network.getAgents(LogAgent.class);
        for (int i = 0; i < logAgents.size(); i++) {
            if (((LogAgent) logAgents.get(i)).isRunning()) {
                return (LogAgent) logAgents.get(i);
            }
        }
        return null;
    }

    /** Returns the message tracer of the network if tracing is on, else null. */
    protected MessageTracer getActiveTracer() {
        LogAgent logAgent = getLogAgent();
        return logAgent != null && logAgent.getMessageTracing() ? logAgent.getMessageTracer() : null;
    }

    private void report(Agent sender, Agent receiver, MessageContent message) {
        LogAgent logAgent = getLogAgent();
        if (logAgent != null) {
            logAgent.messageSent(sender, receiver, message);
        }
    }
}
