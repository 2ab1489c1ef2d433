package com.miretra.exceptions;

import java.util.*;

/** TODO skeleton */
public class NetworkException extends Exception {
    public NetworkException() {
        // TODO skeleton
    }
    public NetworkException(String p0) {
        // TODO skeleton
    }
}
