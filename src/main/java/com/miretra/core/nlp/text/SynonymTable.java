package com.miretra.core.nlp.text;

import java.util.*;
import com.miretra.exceptions.DataSourceException;

/** TODO skeleton */
public class SynonymTable {
    public SynonymTable() {
        // TODO skeleton
    }
    public void addSynonyms(SynonymList synonyms) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public SynonymList getSynonyms(String word) throws com.miretra.exceptions.DataSourceException {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void removeSynonyms(String word) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void save() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
