package com.miretra.core.nlp.text.action;

import java.util.*;

/** TODO skeleton */
public class InterpretationActuation {
    public InterpretationActuation() {
        // TODO skeleton
    }
    public String getInputString() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
