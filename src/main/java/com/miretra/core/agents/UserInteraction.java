package com.miretra.core.agents;

import java.util.*;
import com.miretra.core.nlp.text.action.InterpretationActuation;

/** TODO skeleton */
public class UserInteraction {
    public UserInteraction() {
        // TODO skeleton
    }
    public InterpretationActuation getInterpretation() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
