package com.miretra.templates;

import java.util.*;
import com.miretra.core.kernel.AgentDescription;

/** TODO skeleton */
public class TemplatizedAgentDescription extends AgentDescription {
    public TemplatizedAgentDescription() {
        // TODO skeleton
    }
    public String getFunctionality() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getIcon() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean getUseDefaultIcon() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setFunctionality(String p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setIcon(String p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setUseDefaultIcon(boolean p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
