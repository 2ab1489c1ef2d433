package com.miretra.core.converter;

import java.util.*;
import org.jdom.Element;

/** TODO skeleton */
public class ExtendedNetworkInfo {
    public ExtendedNetworkInfo() {
        // TODO skeleton
    }
    public Element getAgentElement() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getExtendedOpal() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getExtenedPath() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Element getLocationsElement() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Element getParserParameters() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean isLibrary() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setAgentElement(Element p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setLocationsElement(Element p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setParserParameters(Element p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
