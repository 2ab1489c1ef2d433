package com.miretra.core.converter;

import java.util.*;
import com.miretra.core.agents.AASAPAgent;
import com.miretra.core.kernel.Agent;

/** TODO skeleton */
public class Policies {
    public Policies() {
        // TODO skeleton
    }
    public Vector getPolicyInfos() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void loadPolicies(AASAPAgent p0, Vector p1, Vector p2) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void parseAgentProperty(Agent p0, String p1) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
