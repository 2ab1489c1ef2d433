package com.miretra.sdk.gui.agenteditor;

import java.util.*;

/** TODO skeleton */
public class BooleanHolder {
    public BooleanHolder() {
        // TODO skeleton
    }
    public BooleanHolder(Boolean p0) {
        // TODO skeleton
    }
    public Boolean getValue() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
