package com.miretra.utils.gui;

import java.util.*;

/** TODO skeleton */
public class ClassLocator {
    public ClassLocator() {
        // TODO skeleton
    }
    public Vector filterInstances(Vector p0, Class p1) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Vector filterNames(String p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static ClassLocator instance;
}
