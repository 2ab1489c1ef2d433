package com.miretra.core.agents;

import java.util.*;
import com.miretra.core.nlp.text.MatchCriteria;
import com.miretra.core.nlp.text.SynonymTable;

/** TODO skeleton */
public class AASAPAgent extends StandardAgent {
    public AASAPAgent() {
        // TODO skeleton
    }
    public MatchCriteria getCriteria() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setCriteria(MatchCriteria criteria) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getPolicies() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setPolicies(String policies) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public SynonymTable getSynonymTable() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setSynonymTable(SynonymTable table) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
