package com.miretra.sql;

import java.util.*;

/** TODO skeleton */
public class SqlTableMetaData {
    public SqlTableMetaData() {
        // TODO skeleton
    }
    public SqlTableMetaData(String p0, String p1, String p2, String p3) {
        // TODO skeleton
    }
    public void addColumn(SqlColumnMetaData p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void addJoinedTable(SqlJoinMetaData p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
