package com.miretra.core.agents;

import java.util.*;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.NetworkTable;
import com.miretra.templates.TemplatizedAgent;

/** TODO skeleton */
public class BaseComponentNetworkAgent extends TemplatizedAgent {
    public BaseComponentNetworkAgent() {
        // TODO skeleton
    }
    public void deleteComponentNetwork(NetworkTable network) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static ComponentNetworkInfo getComponentNetworkInfo(Agent topAgent) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static NetworkTable getComponentNetworkTable(AgentAddress topAgentAddress) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static List getLoadedTopAgents() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static List getModifiedComponentOpalFiles() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void removeConnectionsToTopAgent() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static void updateModifiedComponents(com.miretra.templates.TemplatizedAgent agent) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
