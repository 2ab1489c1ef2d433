package com.miretra.core.io;

import java.util.*;
import com.miretra.core.agents.InteractionAgent;

/** TODO skeleton */
public class BaseIOMode implements IOMode {
    public BaseIOMode() {
        // TODO skeleton
    }
    protected InteractionAgent interactionAgent;
    public void setOwningInteractionAgent(InteractionAgent agent) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
