package com.miretra.core.converter;

import java.util.*;

/** TODO skeleton */
public class PolicyInfo {
    public PolicyInfo() {
        // TODO skeleton
    }
    public PolicyInfo(String p0, String p1, String p2) {
        // TODO skeleton
    }
    public String getAttributes() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getComment() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getCondition() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getContinuation() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public ActionInfo getDefaultAction() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getJoinStyle() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public ActionInfo getOnAmbiguityAction() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getPolicyID() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getPriority() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getTitle() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public ActionInfo getUnknownAction() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getXmlTag() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getXmlType() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setCondition(String p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
