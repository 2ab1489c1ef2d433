package com.miretra.sql;

import java.util.*;

/** TODO skeleton */
public class SqlColumnMetaData {
    public SqlColumnMetaData() {
        // TODO skeleton
    }
    public SqlColumnMetaData(String p0, String p1, boolean p2, String p3) {
        // TODO skeleton
    }
}
