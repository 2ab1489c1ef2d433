package com.miretra.core.agents;

import java.util.*;
import com.miretra.core.io.AgentNetworkOutput;
import com.miretra.core.io.Context;
import com.miretra.core.io.UnsupportedFormatException;
import com.miretra.core.kernel.ChainIdentifier;

/** TODO skeleton */
public class PresentationAgent extends InteractionAgent {
    public PresentationAgent() {
        // TODO skeleton
    }
    public String getFormatException() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public List getFormatterNames() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public ProfileManager getProfileManager() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public AgentNetworkOutput process(String input, ChainIdentifier chain, Context context, String formatterName) throws UnsupportedFormatException {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
