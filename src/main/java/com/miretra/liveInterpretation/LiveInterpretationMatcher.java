package com.miretra.liveInterpretation;

import java.util.*;

/** TODO skeleton */
public class LiveInterpretationMatcher {
    public LiveInterpretationMatcher() {
        // TODO skeleton
    }
    public static final String MATCHER_NAME = null;
    public static final String MATCH_TYPE = null;
    public static final String MAX_ADJACENT_TOKENS = null;
    public static final String MIN_TOKEN_SIZE = null;
    public String getMatcherName() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Vector getPropertyNames() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getReturnFieldName() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getSearchFieldName() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setMatchType(int matchType) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
