package com.miretra.core.converter;

import java.util.*;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.NetworkTable;
import org.jdom.Element;

/** TODO skeleton */
public class OPALGenerator {
    public OPALGenerator() {
        // TODO skeleton
    }
    public static List getOrderedAgents(Agent[] p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static Element networkToXMLElement(NetworkTable p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static Element propertyToXMLElement(Agent p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
