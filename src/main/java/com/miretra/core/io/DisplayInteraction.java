package com.miretra.core.io;

import java.util.*;

/** TODO skeleton */
public class DisplayInteraction extends Interaction {
    public DisplayInteraction() {
        // TODO skeleton
    }
    public DisplayInteraction(String message) {
        // TODO skeleton
    }
    public String getMessage() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
