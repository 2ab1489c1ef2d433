package com.miretra.core.nlp.text;

import com.miretra.core.kernel.Agent;

/**
 * Generates synonym file text for the words an agent network claims.
 */
public interface SynonymGenerator {

    /**
     * Returns the given synonym file text completed with generated entries.
     * @param document the current text of the synonym file
     * @param topAgent the top agent of the network; its downchain agents are visited
     * @param synonymFilePath the path of the synonym file the text is for
     */
    String getSynonyms(String document, Agent topAgent, String synonymFilePath);
}
