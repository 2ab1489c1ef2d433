package com.miretra.core.converter;

import java.util.*;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.NetworkTable;
import org.jdom.Document;
import org.jdom.Element;

/** TODO skeleton */
public class OPALConverter {
    public OPALConverter() {
        // TODO skeleton
    }
    public static void backwardCompatabilityUpdates(Element p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static Agent createAgent(AgentAddress p0) throws com.miretra.exceptions.NetworkException {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static AgentAddress createAgentAddress(Element p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static NetworkTable loadFromXMLFile(String p0) throws com.miretra.exceptions.OPALParseException {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static NetworkTable loadNewNetworkFromXMLElement(NetworkTable p0, Element p1, String p2, Element p3) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static NetworkTable networkFromXMLElement(NetworkTable p0, Element p1, String p2, Element p3) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static boolean olderThanVersion(int p0, int p1, int p2, int p3) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static Document openOpal(String p0) throws com.miretra.exceptions.OPALParseException {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static void propertiesFromXMLElement(Agent p0, List p1) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static void reset() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static boolean setLocale(Object p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
