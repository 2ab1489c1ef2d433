package com.miretra.dbExtensions;

import java.util.*;

/** TODO skeleton */
public class DBConnection {
    public DBConnection() {
        // TODO skeleton
    }
    public static void closeAllConnections() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
