package com.miretra.core.agents;

import com.miretra.core.kernel.AgentAddress;

/**
 * Stands for an agent whose class could not be loaded; it takes no part in interpretation.
 */
public class UnknownAgent extends StandardAgent {
    /** Creates the agent. */
    public UnknownAgent() {
        super();
    }

    /** Creates the agent with an address. */
    public UnknownAgent(AgentAddress address) {
        super(address);
    }

    /** Creates the agent with a name, a functionality description and an agent type. */
    public UnknownAgent(String address, String description, String agentType) {
        super(address, description, agentType);
    }
}
