package com.miretra.utils.gui;

import java.util.*;

/** TODO skeleton */
public class SectionPrintObject extends PrintObject {
    public SectionPrintObject() {
        // TODO skeleton
    }
    public void addObject(PrintObject p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
