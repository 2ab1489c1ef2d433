package com.miretra.utils.gui;

import java.util.*;

/** TODO skeleton */
public class WrappingStringPrintObject extends PrintObject {
    public WrappingStringPrintObject() {
        // TODO skeleton
    }
    public WrappingStringPrintObject(String p0, int p1, int p2) {
        // TODO skeleton
    }
}
