package com.miretra.core.agents;

import java.util.*;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.NetworkTable;
import com.miretra.exceptions.OPALParseException;
import org.jdom.Document;
import org.jdom.Element;

/** TODO skeleton */
public class ComponentNetworkAgent extends BaseComponentNetworkAgent {
    public ComponentNetworkAgent() {
        // TODO skeleton
    }
    public static void addComponentNetwork(NetworkTable network, ComponentNetworkAgent component) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static void clearLoadedTopAgents() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static void deleteComponentNetwork(Agent topAgent, NetworkTable componentNetwork) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Boolean getAllowSharing() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setAllowSharing(Boolean allowSharing) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public ComponentNetworkInfo getComponentNetworkInfo() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public NetworkTable getComponentNetworkTable() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static List getDownChainAgents(Agent agent, NetworkTable network, boolean recursive) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static Vector getDownChainInterpMessageListeners(Agent agent) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getFilePath() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Boolean getIsComponentLibraryCopy() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setIsComponentLibraryCopy(Boolean isLibraryCopy) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setIsComponentLibraryCopy(boolean isLibraryCopy) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Element getLocationElement() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getOpalDirectory() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getOpalFileName() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setOpalFileName(String opalFileName) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getSubDirectory() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setSubDirectory(String subDirectory) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setSubDirectory(String subDirectory, boolean store) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Agent getTopAgent() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static Agent getTopAgent(NetworkTable network) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static AgentAddress getTopAgentAddress(Element agentList, String opalPath) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static List getUpchainListeners(Agent topAgent, ComponentNetworkAgent component) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void loadComponentNetwork() throws com.miretra.exceptions.OPALParseException {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static Document loadDocument(String opalPath) throws com.miretra.exceptions.OPALParseException {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void reloadComponentNetwork(NetworkTable network) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static void removeTopAgent(Agent topAgent) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static void setAsComponentAgents(NetworkTable network, boolean isComponent) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean usingExternalTopAgent() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
