package com.miretra.core.agents;

import java.util.*;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.MessageContent;
import com.miretra.utils.log.LogManager;

/**
 * The agent that watches the messages of its network: with message tracing on, its message
 * tracer records the messages of the last input (for the claim view and the coloured display);
 * with message logging on, every message is written to the log. It needs no links.
 */
public class LogAgent extends StandardAgent {
    private static LogManager log = new LogManager(LogAgent.class);

    private boolean messageLogging = false;
    private boolean messageTracing = true;
    private final MessageTracer tracer = new MessageTracer();

    /** Creates a log agent (tracing on, logging off). */
    public LogAgent() {
        super();
    }

    /** Creates a log agent with an address. */
    public LogAgent(AgentAddress address) {
        super(address);
    }

    /** Creates a log agent with a name, a functionality description and an agent type. */
    public LogAgent(String address, String description, String agentType) {
        super(address, description, agentType);
    }

    /** Returns the property names, with MessageLogging and MessageTracing. */
    public Vector getPropertyNames() {
        Vector names = super.getPropertyNames();
        names.addElement("MessageLogging");
        names.addElement("MessageTracing");
        return names;
    }

    /** Returns true if every message is written to the log. */
    public boolean getMessageLogging() {
        return messageLogging;
    }

    /** Switches the logging of every message. */
    public void setMessageLogging(boolean logging) {
        this.messageLogging = logging;
    }

    /** Returns true if the messages of each input are traced. */
    public boolean getMessageTracing() {
        return messageTracing;
    }

    /** Switches the tracing of messages. */
    public void setMessageTracing(boolean tracing) {
        this.messageTracing = tracing;
    }

    /** Returns the message tracer. */
    public MessageTracer getMessageTracer() {
        return tracer;
    }

    /**
     * Reports a message sent in the network.
     */
    public void messageSent(Agent sender, Agent receiver, MessageContent message) {
        if (messageTracing) {
            tracer.messageSent(sender.getAddress(), receiver.getAddress(), message);
        }
        if (messageLogging) {
            log.info(sender.getName() + " -> " + receiver.getName() + " [" + message.getChainID() + "] "
                + message.getClass().getName() + ": " + message);
        }
    }
}
