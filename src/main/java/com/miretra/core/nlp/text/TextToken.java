package com.miretra.core.nlp.text;

import java.util.*;

/** TODO skeleton */
public class TextToken {
    public TextToken() {
        // TODO skeleton
    }
    public String getLowerCase() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
