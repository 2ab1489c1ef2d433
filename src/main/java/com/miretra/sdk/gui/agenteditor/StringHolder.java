package com.miretra.sdk.gui.agenteditor;

import java.util.*;

/** TODO skeleton */
public class StringHolder {
    public StringHolder() {
        // TODO skeleton
    }
    public StringHolder(String p0) {
        // TODO skeleton
    }
    public String getValue() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
