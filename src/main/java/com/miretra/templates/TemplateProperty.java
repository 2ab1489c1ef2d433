package com.miretra.templates;

import java.util.*;

/** TODO skeleton */
public class TemplateProperty implements Comparable {
    public int compareTo(Object o) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public TemplateProperty() {
        // TODO skeleton
    }
    public Object clone() throws CloneNotSupportedException {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public int compareTo(TemplateProperty p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public TemplateComment getComment() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getName() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean isConstant() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setComment(TemplateComment p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setConstant(boolean p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
