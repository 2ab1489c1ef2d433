package com.miretra.core.kernel;

import java.util.*;

/** TODO skeleton */
public class ChainIdentifier {
    public ChainIdentifier() {
        // TODO skeleton
    }
    public ChainIdentifier(String userName) {
        // TODO skeleton
    }
}
