package com.miretra.templates;

import java.util.*;
import com.miretra.core.kernel.Agent;
import com.miretra.sdk.gui.AgentDisplayManager;

/** TODO skeleton */
public class TemplateManager {
    public TemplateManager() {
        // TODO skeleton
    }
    public static String getAgentsString(List p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static TemplateManager getInstance() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void assignTemplateToAgent(String p0, TemplatizedAgent p1) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void clearTemplatizedAgents() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public List getAssignedAgents(String p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Template getTemplate(String p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public List getTemplateFileNames() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public List getTemplateProperties(String p0, TemplatizedAgent p1) throws TemplateException {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getTemplateString(String p0) throws java.io.IOException {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Set handleTemplatizedAgentsDeletion(List p0, AgentDisplayManager p1) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void removeTemplateFromAgent(Agent p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void removeTemplatesFromAgents(List p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void saveTemplate(String p0, String p1) throws java.io.IOException {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String updateAgentPolicy(Agent p0) throws TemplateInheritanceException, TemplateParseException, TemplatePropertyException {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void updatePolicies(Collection p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
