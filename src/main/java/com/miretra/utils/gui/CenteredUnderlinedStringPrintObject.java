package com.miretra.utils.gui;

import java.util.*;

/** TODO skeleton */
public class CenteredUnderlinedStringPrintObject extends PrintObject {
    public CenteredUnderlinedStringPrintObject() {
        // TODO skeleton
    }
    public CenteredUnderlinedStringPrintObject(String p0, int p1, int p2) {
        // TODO skeleton
    }
}
