package com.miretra.core.nlp.text.action;

/**
 * The result of interpreting one user input: the input and the actuation text produced.
 */
public class InterpretationActuation {
    private String inputString;
    private String actuation;

    /** Creates an empty interpretation. */
    public InterpretationActuation() {
    }

    /**
     * Creates an interpretation.
     *
     * @param inputString the user input
     * @param actuation the actuation text the network produced
     */
    public InterpretationActuation(String inputString, String actuation) {
        this.inputString = inputString;
        this.actuation = actuation;
    }

    /** Returns the user input. */
    public String getInputString() {
        return inputString;
    }

    /** Returns the actuation text. */
    public String getActuation() {
        return actuation;
    }

    /** Returns the actuation text. */
    public String toString() {
        return actuation;
    }
}
