package com.miretra.core.agents;

import java.util.*;

/** TODO skeleton */
public class UserAgent extends StandardAgent {
    public UserAgent() {
        // TODO skeleton
    }
}
