package com.miretra.core.io;

import java.util.*;

/** TODO skeleton */
public class HTMLPresentationFormatter implements FormatterInterface {
    public HTMLPresentationFormatter() {
        // TODO skeleton
    }
    public String getNaturalLanguageInputEncoding() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getNaturalLanguageInputURL() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
