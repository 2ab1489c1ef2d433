package com.miretra.utils;

import java.util.*;

/** TODO skeleton */
public class BusyFlag {
    public BusyFlag() {
        // TODO skeleton
    }
    public void freeBusyFlag() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void getBusyFlag() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static BusyFlag workingDirectoryBusyFlag;
}
