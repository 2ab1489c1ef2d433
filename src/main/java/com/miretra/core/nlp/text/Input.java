package com.miretra.core.nlp.text;

import java.util.*;

/** TODO skeleton */
public class Input {
    public Input() {
        // TODO skeleton
    }
}
