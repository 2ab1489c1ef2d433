package com.miretra.core.nlp.text.action;

import java.util.*;

/** TODO skeleton */
public class Attribute {
    public Attribute() {
        // TODO skeleton
    }
    public Attribute(String name, String value) {
        // TODO skeleton
    }
    public String getName() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getValue() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
