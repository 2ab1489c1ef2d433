package com.miretra.core.messages;

import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.ChainIdentifier;
import com.miretra.core.kernel.MessageContent;

/**
 * A record of a message sent during an interpretation: sender, receiver (the agents' own
 * addresses), chain and content.
 */
public class LogMessage {
    private AgentAddress sender;
    private AgentAddress receiver;
    private ChainIdentifier chainID;
    private MessageContent content;

    /**
     * Creates a record.
     *
     * @param sender the address of the sender
     * @param receiver the address of the receiver (null for the root's own claim)
     * @param chainID the chain of the message
     * @param content the message
     */
    public LogMessage(AgentAddress sender, AgentAddress receiver, ChainIdentifier chainID,
                      MessageContent content) {
        this.sender = sender;
        this.receiver = receiver;
        this.chainID = chainID;
        this.content = content;
    }

    /** Returns the chain of the message. */
    public ChainIdentifier getChainID() {
        return chainID;
    }

    /** Returns the message. */
    public Object getContent() {
        return content;
    }

    /** Returns the address of the receiver, or null. */
    public AgentAddress getReceiver() {
        return receiver;
    }

    /** Returns the address of the sender. */
    public AgentAddress getSender() {
        return sender;
    }

    public String toString() {
        return (sender == null ? null : sender.getName()) + " -> "
            + (receiver == null ? null : receiver.getName()) + ": " + content;
    }
}
