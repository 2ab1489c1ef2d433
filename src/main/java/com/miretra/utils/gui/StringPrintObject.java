package com.miretra.utils.gui;

import java.util.*;

/** TODO skeleton */
public class StringPrintObject extends PrintObject {
    public StringPrintObject() {
        // TODO skeleton
    }
    public StringPrintObject(String p0) {
        // TODO skeleton
    }
}
