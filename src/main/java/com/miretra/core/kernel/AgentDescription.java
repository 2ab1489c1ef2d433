package com.miretra.core.kernel;

import java.util.*;

/** TODO skeleton */
public class AgentDescription {
    public AgentDescription() {
        // TODO skeleton
    }
    public String getIcon() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setIcon(String icon) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getFunctionality() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setFunctionality(String functionality) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
