package com.miretra.core.agents;

import java.util.*;

/** TODO skeleton */
public class LogAgent extends StandardAgent {
    public LogAgent() {
        // TODO skeleton
    }
    public boolean getMessageLogging() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setMessageLogging(boolean logging) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean getMessageTracing() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setMessageTracing(boolean tracing) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public MessageTracer getMessageTracer() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
