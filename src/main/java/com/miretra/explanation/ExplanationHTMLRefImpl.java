package com.miretra.explanation;

import java.util.*;

/** TODO skeleton */
public class ExplanationHTMLRefImpl {
    public ExplanationHTMLRefImpl() {
        // TODO skeleton
    }
    public static final String COMPONENT_ATT = null;
    public static final String EXPLANATION_PATH = null;
    public static final String EXPLANATION_VALUE = null;
    public static final String EXPLANTION_TAG = null;
    public static final String EXPLANTION_TEXT_TAG = null;
    public static final String EXPLANTION_TRANSLATION_TAG = null;
    public static final String LIBRARY_ATT = null;
}
