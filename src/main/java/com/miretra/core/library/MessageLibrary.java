package com.miretra.core.library;

import java.util.*;
import com.miretra.core.kernel.MessageContent;

/** TODO skeleton */
public class MessageLibrary {
    public MessageLibrary() {
        // TODO skeleton
    }
    public static Vector getAlphabetizedKnownMessages() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static MessageContent getMessage(String className) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static int getNumberOfKnownMessages() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
