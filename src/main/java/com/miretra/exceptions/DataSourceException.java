package com.miretra.exceptions;

import java.util.*;

/** TODO skeleton */
public class DataSourceException extends Exception {
    public DataSourceException(String message) {
        super(message);
    }
    public DataSourceException() {
        // TODO skeleton
    }
}
