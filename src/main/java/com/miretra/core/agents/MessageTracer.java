package com.miretra.core.agents;

import java.util.*;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.MessageContent;
import com.miretra.core.messages.ActuationMessage;
import com.miretra.core.messages.ClaimMessage;
import com.miretra.core.messages.DelegationMessage;
import com.miretra.core.messages.LogMessage;
import com.miretra.core.messages.StandardMessage;

/**
 * Records the messages sent while the last input was interpreted. The claim messages are kept
 * in sending order, preceded by the root agent's own final claim (whose receiver is null).
 * Addresses are the agents' own AgentAddress objects.
 */
public class MessageTracer {
    /** Kind of the messages that carry an actuation (ActuationMessage, or a StandardMessage with one). */
    public static final String ACTUATION_MSG = "com.miretra.core.messages.ActuationMessage";
    /** Kind of the claim messages. */
    public static final String CLAIM_MSG = "com.miretra.core.messages.ClaimMessage";

    private LinkedList messages = new LinkedList();
    private LinkedList claimMessages = new LinkedList();
    private AgentAddress claimRoot;
    private String userInput = "";

    /** Creates an empty tracer. */
    public MessageTracer() {
    }

    /**
     * Starts the trace of a new input: forgets the messages of the previous one.
     */
    public synchronized void startInput(String input) {
        messages = new LinkedList();
        claimMessages = new LinkedList();
        claimRoot = null;
        userInput = input;
    }

    /** Records a message. */
    public synchronized void messageSent(AgentAddress sender, AgentAddress receiver, MessageContent message) {
        LogMessage m = new LogMessage(sender, receiver, message.getChainID(), message);
        messages.add(m);
        if (message instanceof ClaimMessage) {
            claimMessages.add(m);
        }
    }

    /**
     * Records the final claim of the root agent: it becomes the first claim message (with no
     * receiver) and the root becomes the claim root.
     */
    public synchronized void rootClaimed(AgentAddress root, ClaimMessage claim) {
        LogMessage m = new LogMessage(root, null, claim.getChainID(), claim);
        messages.add(m);
        claimMessages.addFirst(m);
        claimRoot = root;
    }

    /**
     * Returns true if <code>receiver</code> delegated to <code>sender</code> the claim with the
     * given coverage text (e.g. "[0, 2]").
     */
    public synchronized boolean doesDelegate(AgentAddress receiver, AgentAddress sender, String coverage) {
        Iterator it = messages.iterator();
        while (it.hasNext()) {
            LogMessage m = (LogMessage) it.next();
            if (m.getContent() instanceof DelegationMessage && m.getSender() == receiver
                && m.getReceiver() == sender) {
                DelegationMessage d = (DelegationMessage) m.getContent();
                if (d.getClaim() != null && d.getClaim().getCoverageText().equals(coverage)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Returns true if the agent sent an actuation. */
    public boolean doesSendActuate(AgentAddress sender) {
        return hasSentMessages(sender, ACTUATION_MSG);
    }

    /** Returns the claim messages of the last input, the root's own claim first. */
    public synchronized LinkedList<LogMessage> getClaimMessages() {
        return new LinkedList<LogMessage>(claimMessages);
    }

    /** Returns the address of the root agent that claimed the last input, or null. */
    public synchronized AgentAddress getClaimRoot() {
        return claimRoot;
    }

    /** Returns the last input. */
    public synchronized String getUserInput() {
        return userInput;
    }

    /**
     * Returns true if <code>from</code> sent <code>to</code> a message of a kind (ACTUATION_MSG,
     * CLAIM_MSG or a message class name).
     */
    public synchronized boolean hasSentMessage(AgentAddress from, String messageType, AgentAddress to) {
        Iterator it = messages.iterator();
        while (it.hasNext()) {
            LogMessage m = (LogMessage) it.next();
            if (m.getSender() == from && m.getReceiver() == to && isKind((MessageContent) m.getContent(), messageType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if <code>from</code> sent a message of a kind (ACTUATION_MSG, CLAIM_MSG or a
     * message class name).
     */
    public synchronized boolean hasSentMessages(AgentAddress from, String messageType) {
        Iterator it = messages.iterator();
        while (it.hasNext()) {
            LogMessage m = (LogMessage) it.next();
            if (m.getSender() == from && isKind((MessageContent) m.getContent(), messageType)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isKind(MessageContent message, String kind) {
        if (ACTUATION_MSG.equals(kind)) {
            return message instanceof ActuationMessage
                || (message instanceof StandardMessage && !((StandardMessage) message).isError());
        }
        String name = message.getClass().getName();
        return name.equals(kind) || name.endsWith("." + kind);
    }
}
