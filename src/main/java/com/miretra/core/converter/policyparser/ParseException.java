package com.miretra.core.converter.policyparser;

/**
 * Thrown when a synonym list or a console value cannot be parsed.
 */
public class ParseException extends Exception {
    /** Creates the exception without explanation. */
    public ParseException() {
    }

    /**
     * Creates the exception.
     *
     * @param message the explanation
     */
    public ParseException(String message) {
        super(message);
    }
}
