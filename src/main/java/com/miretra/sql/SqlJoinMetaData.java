package com.miretra.sql;

import java.util.*;

/** TODO skeleton */
public class SqlJoinMetaData {
    public SqlJoinMetaData() {
        // TODO skeleton
    }
    public SqlJoinMetaData(String p0, String p1, String p2) {
        // TODO skeleton
    }
    public void addJoinMetaData(SqlJoinMetaData p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setForeignColumn(String p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
