package com.miretra.core.io;

/**
 * Thrown when output is requested in a format that the presentation agent does not have.
 */
public class UnsupportedFormatException extends Exception {
    /**
     * Creates the exception.
     *
     * @param message the explanation
     */
    public UnsupportedFormatException(String message) {
        super(message);
    }

    /** Creates the exception without explanation. */
    public UnsupportedFormatException() {
    }
}
