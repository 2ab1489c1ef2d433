package com.miretra.core.kernel;

import java.util.*;
import com.miretra.core.agents.FileProperty;
import com.miretra.core.nlp.text.DomainDefaults;

/** TODO skeleton */
public class Agent implements Listener {
    public Agent() {
        // TODO skeleton
    }
    public void addListener(Agent other, MessageContent message) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public AgentAddress getAddress() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setAddress(AgentAddress address) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Hashtable getChannels() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getClassName() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public AgentDescription getDescription() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public DomainDefaults getDomainDefaults() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getDomainName() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public FileProperty getExplanationFile() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Vector getListeners() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Vector getListenersTo(MessageContent message) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getName() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public NetworkTable getNetworkTable() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setNetworkTable(NetworkTable network) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Vector getOutboundMessages() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Vector getOutboundMessagesTo(Agent other) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Vector getPropertyNames() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean isComponentAgent() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setComponentAgent(boolean componentAgent) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void removeListensTo(Listener other) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void resetName(String newName) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void start() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void stop() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    protected DomainDefaults domainDefaults;
}
