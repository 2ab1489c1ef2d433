package com.miretra.explanation;

import java.util.*;

/** TODO skeleton */
public class ExplanationEngine {
    public ExplanationEngine() {
        // TODO skeleton
    }
    public static String addPaths(String basePath, String addition) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
