package com.miretra.core.io;

/**
 * An interaction that shows a message to the user (the network's reply).
 */
public class DisplayInteraction extends Interaction {
    private String message = "";

    /** Creates an empty display interaction. */
    public DisplayInteraction() {
    }

    /**
     * Creates a display interaction.
     *
     * @param message the text to show
     */
    public DisplayInteraction(String message) {
        this.message = message;
    }

    /** Returns the text to show. */
    public String getMessage() {
        return message;
    }

    /** Returns the text to show. */
    public String toString() {
        return message;
    }
}
