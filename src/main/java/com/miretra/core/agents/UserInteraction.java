package com.miretra.core.agents;

import com.miretra.core.nlp.text.action.InterpretationActuation;

/**
 * One entry of a user's interaction history: an input and its interpretation.
 */
public class UserInteraction {
    private InterpretationActuation interpretation;

    /** Creates an entry without interpretation. */
    public UserInteraction() {
    }

    /**
     * Creates an entry.
     *
     * @param interpretation the input and the actuation produced
     */
    public UserInteraction(InterpretationActuation interpretation) {
        this.interpretation = interpretation;
    }

    /** Returns the interpretation, or null. */
    public InterpretationActuation getInterpretation() {
        return interpretation;
    }
}
