package com.miretra.exceptions;

/**
 * Thrown when the structure of an agent network cannot be changed as asked (adding or creating agents, links).
 */
public class NetworkException extends Exception {

    public NetworkException() {
        super();
    }

    /**
     * @param message what went wrong
     */
    public NetworkException(String message) {
        super(message);
    }

    /**
     * @param message what went wrong
     * @param cause the exception that caused it
     */
    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
