package com.miretra.liveInterpretation;

import java.util.*;
import com.miretra.core.agents.StandardAgent;

/** TODO skeleton */
public class LiveInterpretationAgent extends StandardAgent {
    public LiveInterpretationAgent() {
        // TODO skeleton
    }
    public List getMatchers() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setMatchers(List matchers) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
