package com.miretra.liveInterpretation;

import java.util.*;

/** TODO skeleton */
public class LiveInterpretationDefintionStore {
    public LiveInterpretationDefintionStore() {
        // TODO skeleton
    }
    public Vector getSearchFields() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setSearchFields(Vector searchFields) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Vector returnFieldDefinitions() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setReturnFieldDefinitions(Vector definitions) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
