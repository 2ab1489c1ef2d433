package com.miretra.core.converter.policyparser;

import java.util.*;

/** TODO skeleton */
public class AASAPPolicyParser1 {
    public AASAPPolicyParser1() {
        // TODO skeleton
    }
    public static int absoluteColIndex(String p0, int p1) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
