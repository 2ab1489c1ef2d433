package com.miretra.utils.diff;

import java.util.*;

/** TODO skeleton */
public class StringDiff {
    public StringDiff() {
        // TODO skeleton
    }
    public StringDiff(String[] p0, String[] p1) {
        // TODO skeleton
    }
    public int getLeftIndex() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public int getRightIndex() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public int more() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Vector leftDiff;
    public Vector rightDiff;
}
