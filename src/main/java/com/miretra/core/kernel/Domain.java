package com.miretra.core.kernel;

import java.util.*;

/** TODO skeleton */
public class Domain {
    public Domain() {
        // TODO skeleton
    }
    public Agent getAgent(String agentName) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getName() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
