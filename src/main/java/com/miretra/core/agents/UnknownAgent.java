package com.miretra.core.agents;

import java.util.*;

/** TODO skeleton */
public class UnknownAgent extends StandardAgent {
    public UnknownAgent() {
        // TODO skeleton
    }
}
