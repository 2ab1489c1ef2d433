package com.miretra.core.io;

import com.miretra.core.agents.InteractionAgent;

/**
 * Base of the non-window IO modes: holds the interaction agent that processes the input.
 */
public class BaseIOMode implements IOMode {
    /** The interaction agent that processes the input of this mode. */
    protected InteractionAgent interactionAgent;

    /** Creates an IO mode with no interaction agent. */
    public BaseIOMode() {
    }

    /** Sets the interaction agent that processes the input of this mode. */
    public void setOwningInteractionAgent(InteractionAgent agent) {
        this.interactionAgent = agent;
    }
}
