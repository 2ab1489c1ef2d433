package com.miretra.core.nlp.text;

import java.util.*;
import com.miretra.core.kernel.Agent;

/** TODO skeleton */
public class PluralSynonymGenerator implements SynonymGenerator {
    public PluralSynonymGenerator() {
        // TODO skeleton
    }
    public String getSynonyms(String document, Agent topAgent, String synonymFilePath) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
