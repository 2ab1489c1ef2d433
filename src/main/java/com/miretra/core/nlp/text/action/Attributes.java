package com.miretra.core.nlp.text.action;

import java.util.*;

/** TODO skeleton */
public class Attributes {
    public Attributes() {
        // TODO skeleton
    }
    public void add(Attribute attribute) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Attribute get(int index) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public int size() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
