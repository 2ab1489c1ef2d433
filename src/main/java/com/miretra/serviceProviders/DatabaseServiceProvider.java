package com.miretra.serviceProviders;

import java.util.*;

/** TODO skeleton */
public class DatabaseServiceProvider {
    public DatabaseServiceProvider() {
        // TODO skeleton
    }
    public static List convertTableElements(List p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static List convertTableObjects(List p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
