package com.miretra.core.io;

import java.util.*;

/** TODO skeleton */
public class XMLUtility {
    public XMLUtility() {
        // TODO skeleton
    }
    public static String xmlEscape(String text) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static String xmlUnescape(String text) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
