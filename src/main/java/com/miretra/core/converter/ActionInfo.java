package com.miretra.core.converter;

import java.util.*;

/** TODO skeleton */
public class ActionInfo {
    public ActionInfo() {
        // TODO skeleton
    }
    public String getAskString() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getChoiceString() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getDelegateString() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getExecuteString() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getExplainString() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
