package com.miretra.core.agents;

import com.miretra.templates.TemplatizedAgent;

/**
 * A templatized agent meant to be the top of an interpretation network, above a single
 * downchain agent: it is the only kind of agent allowed to use the library template
 * top.template (the SDK checks both rules when templates are chosen and agents connected).
 */
public class SynonymLearningAgent extends TemplatizedAgent {

    /**
     * Creates an agent without a template.
     */
    public SynonymLearningAgent() {
        super();
    }
}
