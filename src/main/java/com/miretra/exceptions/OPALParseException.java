package com.miretra.exceptions;

/**
 * Thrown when an OPAL network file cannot be opened, parsed or loaded.
 */
public class OPALParseException extends Exception {

    public OPALParseException() {
        super();
    }

    /**
     * @param message what went wrong
     */
    public OPALParseException(String message) {
        super(message);
    }

    /**
     * @param message what went wrong
     * @param cause the exception that caused it
     */
    public OPALParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
