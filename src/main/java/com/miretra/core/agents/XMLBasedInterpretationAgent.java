package com.miretra.core.agents;

import java.util.*;

/** TODO skeleton */
public class XMLBasedInterpretationAgent extends AASAPAgent {
    public XMLBasedInterpretationAgent() {
        // TODO skeleton
    }
    public HashMap getAttributesDefinition() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getTag() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getUri() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Vector getXmlBasedDownChains() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
