package com.miretra.core.agents;

import java.util.*;
import com.miretra.core.kernel.NetworkTable;

/** TODO skeleton */
public class ComponentNetworkInfo {
    public ComponentNetworkInfo() {
        // TODO skeleton
    }
    public void clearLocalAgents() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public NetworkTable getComponentNetwork() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getFullOpalPath() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public List getLocalAgents() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getLocation() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getOpalFileName() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getSource() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setSource(String source) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setDirectory(String directory) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setName(String name) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
