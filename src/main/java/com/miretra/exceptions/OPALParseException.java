package com.miretra.exceptions;

import java.util.*;

/** TODO skeleton */
public class OPALParseException extends Exception {
    public OPALParseException() {
        // TODO skeleton
    }
    public OPALParseException(String p0) {
        // TODO skeleton
    }
}
