package com.miretra.templates;

import java.util.*;
import com.miretra.core.agents.XMLBasedInterpretationAgent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.nlp.text.DomainDefaults;
import com.miretra.core.nlp.text.FileBasedSynonymTable;
import com.miretra.core.nlp.text.SynonymTable;

/** TODO skeleton */
public class TemplatizedAgent extends XMLBasedInterpretationAgent {
    public TemplatizedAgent() {
        // TODO skeleton
    }
    public void addTemplateProperty(TemplateProperty p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public AgentAddress getAddress() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getAgentType() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public DomainDefaults getDomainDefaults() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean getIsTemplateLibraryCopy() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public SynonymTable getSynonymTable() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getTemplateFileName() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public FileBasedSynonymTable getTemplateInfo() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getTemplateName() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public List getTemplateProperties() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public TemplateProperty getTemplateProperty(String p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean getUseFullAgentNames() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean isComponentAgent() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setIsTemplateLibraryCopy(boolean p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setTemplateName(String p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setTemplateProperties(List p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setUseFullAgentNames(boolean p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
