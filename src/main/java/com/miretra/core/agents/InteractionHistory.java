package com.miretra.core.agents;

import java.util.*;

/**
 * The interactions of a user, oldest first.
 */
public class InteractionHistory {
    private final List interactions = new ArrayList();

    /** Creates an empty history. */
    public InteractionHistory() {
    }

    /** Returns the number of interactions. */
    public synchronized int size() {
        return interactions.size();
    }

    /** Returns the interaction at an index (0 is the oldest). */
    public synchronized UserInteraction getUserInteraction(int index) {
        return (UserInteraction) interactions.get(index);
    }

    /** Appends an interaction. */
    public synchronized void add(UserInteraction interaction) {
        interactions.add(interaction);
    }
}
