package com.miretra.core.agents;

import java.util.*;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.messages.LogMessage;

/** TODO skeleton */
public class MessageTracer {
    public MessageTracer() {
        // TODO skeleton
    }
    public static final String ACTUATION_MSG = null;
    public static final String CLAIM_MSG = null;
    public boolean doesDelegate(AgentAddress receiver, AgentAddress sender, String coverage) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean doesSendActuate(AgentAddress sender) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public LinkedList<LogMessage> getClaimMessages() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public AgentAddress getClaimRoot() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getUserInput() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean hasSentMessage(AgentAddress from, String messageType, AgentAddress to) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean hasSentMessages(AgentAddress from, String messageType) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
