package com.miretra.hint;

import java.util.*;
import com.miretra.core.kernel.ChainIdentifier;
import com.miretra.sdk.AgentNetwork;

/** TODO skeleton */
public class InputSuggestor implements InputSuggestorInterface {
    public InputSuggestor() {
        // TODO skeleton
    }
    public InputSuggestor(com.miretra.sdk.AgentNetwork network) {
        // TODO skeleton
    }
    public void refreshAgentNetwork() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String[] giveSuggestions(String input) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String[] giveSuggestions(String input, ChainIdentifier chain) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean liveInterpretationDataAdded() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setSingleSuggestionsForFields(boolean single) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
