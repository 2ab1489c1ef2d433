package com.miretra.core.agents;

import java.util.*;
import com.miretra.core.kernel.NetworkTable;

/** TODO skeleton */
public class DynamicComponentNetworkAgent extends BaseComponentNetworkAgent {
    public DynamicComponentNetworkAgent() {
        // TODO skeleton
    }
    public void addComponentNetworkAgent(ComponentNetworkAgent component, NetworkTable network) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void removeComponentNetworkAgent(ComponentNetworkAgent component, NetworkTable network) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public List getComponentNetworks() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
