package com.miretra.core.converter;

import java.util.*;

/** TODO skeleton */
public class PropertyAccessInfo {
    public PropertyAccessInfo() {
        // TODO skeleton
    }
    public Class getPropertyClass() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
