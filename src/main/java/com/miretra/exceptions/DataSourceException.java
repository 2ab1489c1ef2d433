package com.miretra.exceptions;

/**
 * Thrown when a data source (a synonym table or another file the network reads or writes) cannot be read or written.
 */
public class DataSourceException extends Exception {

    public DataSourceException() {
        super();
    }

    /**
     * @param message what went wrong
     */
    public DataSourceException(String message) {
        super(message);
    }

    /**
     * @param message what went wrong
     * @param cause the exception that caused it
     */
    public DataSourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
