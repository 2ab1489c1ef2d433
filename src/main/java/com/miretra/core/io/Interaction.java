package com.miretra.core.io;

import java.util.*;

/** TODO skeleton */
public class Interaction {
    public Interaction() {
        // TODO skeleton
    }
}
