package com.miretra.core.agents;

import java.util.*;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;

/** TODO skeleton */
public class StandardAgent extends Agent {
    public StandardAgent() {
        // TODO skeleton
    }
    public StandardAgent(AgentAddress address) {
        // TODO skeleton
    }
    public StandardAgent(String address, String description, String agentType) {
        // TODO skeleton
    }
    public Object getPropertyValue(String propertyName) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setPropertyValue(String propertyName, Object value) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
