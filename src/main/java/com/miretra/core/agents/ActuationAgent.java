package com.miretra.core.agents;

import com.miretra.core.kernel.AgentAddress;

/**
 * An AASAPAgent at the bottom of a network that produces actuations; it interprets like any
 * AASAPAgent but cannot be a top agent.
 */
public class ActuationAgent extends AASAPAgent {
    /** Creates the agent. */
    public ActuationAgent() {
        super();
    }

    /** Creates the agent with an address. */
    public ActuationAgent(AgentAddress address) {
        super(address);
    }

    /** Creates the agent with a name, a functionality description and an agent type. */
    public ActuationAgent(String address, String description, String agentType) {
        super(address, description, agentType);
    }
}
