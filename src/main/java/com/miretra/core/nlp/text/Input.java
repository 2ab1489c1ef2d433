package com.miretra.core.nlp.text;

/**
 * A user input. Its text is given by toString().
 */
public class Input {
    /** The input text. */
    protected String text = "";

    /** Creates an empty input. */
    public Input() {
    }

    /** Returns the input text. */
    public String toString() {
        return text;
    }
}
