package com.miretra.core.io;

import java.util.*;
import com.miretra.core.kernel.ChainIdentifier;

/** TODO skeleton */
public class Interactions extends Vector {
    public Interactions() {
        // TODO skeleton
    }
    public Interactions(ChainIdentifier chain) {
        // TODO skeleton
    }
    public ChainIdentifier getChainID() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean needsFollowUp() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setNeedsFollowUp(boolean needsFollowUp) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String parseFollowUp(String input) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setIOFormat(TextIOFormat format) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
