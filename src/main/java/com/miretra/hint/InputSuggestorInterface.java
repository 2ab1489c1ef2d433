package com.miretra.hint;

import java.util.*;
import com.miretra.core.kernel.ChainIdentifier;

/** TODO skeleton */
public interface InputSuggestorInterface {
    String[] giveSuggestions(String input);
    String[] giveSuggestions(String input, ChainIdentifier chain);
    boolean liveInterpretationDataAdded();
    void setSingleSuggestionsForFields(boolean single);
}
