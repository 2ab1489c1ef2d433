package com.miretra.core.messages;

import java.util.*;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.ChainIdentifier;

/** TODO skeleton */
public class LogMessage {
    public LogMessage() {
        // TODO skeleton
    }
    public ChainIdentifier getChainID() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Object getContent() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public AgentAddress getReceiver() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public AgentAddress getSender() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
