package com.miretra.core.agents;

import java.util.*;
import com.miretra.templates.TemplatizedAgent;

/** TODO skeleton */
public class SynonymLearningAgent extends TemplatizedAgent {
    public SynonymLearningAgent() {
        // TODO skeleton
    }
}
