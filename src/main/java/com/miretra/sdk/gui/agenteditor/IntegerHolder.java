package com.miretra.sdk.gui.agenteditor;

import java.util.*;

/** TODO skeleton */
public class IntegerHolder {
    public IntegerHolder() {
        // TODO skeleton
    }
    public IntegerHolder(Integer p0) {
        // TODO skeleton
    }
    public Integer getValue() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
