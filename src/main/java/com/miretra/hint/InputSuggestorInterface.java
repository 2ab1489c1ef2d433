package com.miretra.hint;

import com.miretra.core.kernel.ChainIdentifier;

/**
 * Gives completions of a partly typed input.
 */
public interface InputSuggestorInterface {

    /**
     * Returns the completions of an input: whole inputs that start with it.
     *
     * @param input the text typed so far ("" gives every suggestion)
     * @return the suggestions, best first (never null)
     */
    String[] giveSuggestions(String input);

    /**
     * Returns the completions of an input typed in a dialogue.
     *
     * @param input the text typed so far ("" gives every suggestion)
     * @param chain the chain of the dialogue
     * @return the suggestions, best first (never null)
     */
    String[] giveSuggestions(String input, ChainIdentifier chain);

    /**
     * Returns true once after live-interpretation data were added since the previous
     * suggestions were computed.
     */
    boolean liveInterpretationDataAdded();

    /**
     * Sets whether a field of live-interpretation data is suggested as a single placeholder
     * (<code>"&lt;xxx&gt;"</code>) until its value is started, instead of as all its values.
     */
    void setSingleSuggestionsForFields(boolean single);
}
