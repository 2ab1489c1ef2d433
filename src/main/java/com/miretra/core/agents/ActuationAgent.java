package com.miretra.core.agents;

import java.util.*;

/** TODO skeleton */
public class ActuationAgent extends AASAPAgent {
    public ActuationAgent() {
        // TODO skeleton
    }
}
