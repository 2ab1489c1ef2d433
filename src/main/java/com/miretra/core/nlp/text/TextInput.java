package com.miretra.core.nlp.text;

import java.util.*;

/** TODO skeleton */
public class TextInput extends Input {
    public TextInput() {
        // TODO skeleton
    }
    public TextInput(String text) {
        // TODO skeleton
    }
    public Object[] getTokens() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
