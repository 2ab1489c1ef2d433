package com.miretra.core.io;

import java.util.*;
import com.miretra.core.kernel.ChainIdentifier;

/** TODO skeleton */
public class AgentNetworkOutput {
    public AgentNetworkOutput() {
        // TODO skeleton
    }
    public ChainIdentifier getChainID() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getFormattedOutput() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
