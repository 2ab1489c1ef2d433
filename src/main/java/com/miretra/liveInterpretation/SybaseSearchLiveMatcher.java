package com.miretra.liveInterpretation;

import java.util.*;

/** TODO skeleton */
public class SybaseSearchLiveMatcher extends LiveInterpretationMatcher {
    public SybaseSearchLiveMatcher() {
        // TODO skeleton
    }
    public static void setIndexingEnabled(boolean enabled) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
