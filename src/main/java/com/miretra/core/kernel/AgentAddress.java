package com.miretra.core.kernel;

import java.util.*;

/** TODO skeleton */
public class AgentAddress implements Cloneable {
    public AgentAddress() {
        // TODO skeleton
    }
    public AgentAddress(String name, String className, String domainName) {
        // TODO skeleton
    }
    public String getName() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setName(String name) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getClassName() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getDomainName() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setDomainName(String domainName) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getNameSpaceURI() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Object clone() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
