package com.miretra.core.nlp.text;

import java.util.*;

/** TODO skeleton */
public class SynonymList {
    public SynonymList() {
        // TODO skeleton
    }
    public SynonymList(String synonyms, String source) {
        // TODO skeleton
    }
}
