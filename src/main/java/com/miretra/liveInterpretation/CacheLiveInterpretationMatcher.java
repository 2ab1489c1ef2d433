package com.miretra.liveInterpretation;

import java.util.*;

/** TODO skeleton */
public class CacheLiveInterpretationMatcher extends LiveInterpretationMatcher {
    public CacheLiveInterpretationMatcher() {
        // TODO skeleton
    }
}
