package com.miretra.core.io;

import java.util.*;

/** TODO skeleton */
public class UnsupportedFormatException extends Exception {
    public UnsupportedFormatException(String message) {
        super(message);
    }
    public UnsupportedFormatException() {
        // TODO skeleton
    }
}
