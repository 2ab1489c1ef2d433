package com.miretra.core.nlp.text;

import java.util.*;

/** TODO skeleton */
public class MatchCriteria {
    public MatchCriteria() {
        // TODO skeleton
    }
    public void loadCriteriaPriority(String priorities) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String saveCriteriaPriority() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
