package com.miretra.core.agents;

import java.util.*;
import com.miretra.core.io.Interactions;
import com.miretra.core.kernel.ChainIdentifier;

/** TODO skeleton */
public class InteractionAgent extends StandardAgent {
    public InteractionAgent() {
        // TODO skeleton
    }
    public String getDefaultUserName() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Interactions process(String input) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Interactions process(String input, ChainIdentifier chain) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
