package com.miretra.core.kernel;

import java.util.*;
import com.miretra.core.converter.ExtendedNetworkInfo;
import com.miretra.exceptions.NetworkException;

/** TODO skeleton */
public class NetworkTable {
    public NetworkTable() {
        // TODO skeleton
    }
    public void addAgent(Agent agent) throws com.miretra.exceptions.NetworkException {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void addAgents(List agents) throws com.miretra.exceptions.NetworkException {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public List findAgents(String propertyName, String value) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Agent getAgent(AgentAddress address) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Agent[] getAgents(String domainName) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Agent[] getAgents(Domain domain) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public List getAgents(Class agentClass) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public List getAllAgents() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static List getComponentNetworkAgents(List agents) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Domain getDomain(String domainName) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Domain getDomain(AgentAddress address) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Domain[] getDomains() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public com.miretra.core.converter.ExtendedNetworkInfo getExtendedNetworkInfo() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Agent getInteractionAgent() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public List getNonComponentAgents() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public List getNonComponentDomains() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public AgentAddress getTopAgent() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setTopAgent(AgentAddress topAgent) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void removeAgent(Agent agent) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void removeAgents(List agents) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setNonComponentAgentDomain(String domainName) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void stop() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
