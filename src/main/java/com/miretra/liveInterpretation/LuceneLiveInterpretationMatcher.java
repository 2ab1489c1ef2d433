package com.miretra.liveInterpretation;

import java.util.*;

/** TODO skeleton */
public class LuceneLiveInterpretationMatcher extends LiveInterpretationMatcher {
    public LuceneLiveInterpretationMatcher() {
        // TODO skeleton
    }
}
