package com.miretra.core.nlp.text.action;

import java.util.*;

/** TODO skeleton */
public class ErrorActuation {
    public ErrorActuation() {
        // TODO skeleton
    }
    public Attribute getText() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
