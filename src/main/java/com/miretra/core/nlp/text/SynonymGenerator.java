package com.miretra.core.nlp.text;

import java.util.*;
import com.miretra.core.kernel.Agent;

/** TODO skeleton */
public interface SynonymGenerator {
    String getSynonyms(String document, Agent topAgent, String synonymFilePath);
}
