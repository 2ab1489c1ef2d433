package com.miretra.core.io;

/**
 * A named output formatter of a presentation agent: turns the actuation the network produced
 * (XML or text) into the presented text.
 */
public interface FormatterInterface {
    /** Returns the name the formatter is chosen by. */
    String getName();

    /**
     * Formats an actuation.
     *
     * @param actuation the XML or text the network produced
     * @return the presented text
     */
    String format(String actuation);
}
