package com.miretra.core.agents;

import java.util.*;

/** TODO skeleton */
public class InteractionHistory {
    public InteractionHistory() {
        // TODO skeleton
    }
    public int size() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public UserInteraction getUserInteraction(int index) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
