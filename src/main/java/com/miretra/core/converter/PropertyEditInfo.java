package com.miretra.core.converter;

import java.util.*;

/** TODO skeleton */
public class PropertyEditInfo {
    public PropertyEditInfo() {
        // TODO skeleton
    }
    public static String convertPropertyNameToDisplayName(String p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getPropertyName() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
