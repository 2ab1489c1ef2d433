package com.miretra.core.io;

import java.util.*;

/** TODO skeleton */
public class Context {
    public Context() {
        // TODO skeleton
    }
}
