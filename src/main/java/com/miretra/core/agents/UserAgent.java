package com.miretra.core.agents;

import com.miretra.core.kernel.AgentAddress;

/**
 * An agent that stands for a user of the network; it takes no part in interpretation.
 */
public class UserAgent extends StandardAgent {
    /** Creates the agent. */
    public UserAgent() {
        super();
    }

    /** Creates the agent with an address. */
    public UserAgent(AgentAddress address) {
        super(address);
    }

    /** Creates the agent with a name, a functionality description and an agent type. */
    public UserAgent(String address, String description, String agentType) {
        super(address, description, agentType);
    }
}
