package com.miretra.core.converter;

import java.util.*;
import com.miretra.core.agents.FilePropertyInterface;
import com.miretra.core.kernel.Agent;
import org.jdom.Element;

/** TODO skeleton */
public class OPALInheritanceProcessor {
    public OPALInheritanceProcessor() {
        // TODO skeleton
    }
    public static OPALInheritanceProcessor getInstance() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static String getParentNetworkDirectory(Agent p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static void mergeNetworkLocations(Element p0, Element p1) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static void saveForInheritedAgents(Element p0, Element p1, String p2, String p3, boolean p4, Agent p5, boolean p6, boolean p7) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static void updateFilePropertyPath(String p0, String p1, FilePropertyInterface p2) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static void updateForInherited(Element p0, Element p1) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static void updateTemplateRelativePaths(Collection p0, String p1, String p2) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean refersToParentProperty(String p0, Object p1, Agent p2) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean usingInheritedProperties(Agent p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
