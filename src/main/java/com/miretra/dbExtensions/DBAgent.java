package com.miretra.dbExtensions;

import java.util.*;
import com.miretra.core.agents.StandardAgent;

/** TODO skeleton */
public class DBAgent extends StandardAgent {
    public DBAgent() {
        // TODO skeleton
    }
}
