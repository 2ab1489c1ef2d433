package com.miretra.core.converter.policyparser;

import java.util.*;

/** TODO skeleton */
public class ParseException extends Exception {
    public ParseException() {
        // TODO skeleton
    }
    public ParseException(String p0) {
        // TODO skeleton
    }
}
