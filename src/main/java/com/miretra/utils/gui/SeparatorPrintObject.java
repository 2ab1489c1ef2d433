package com.miretra.utils.gui;

import java.util.*;

/** TODO skeleton */
public class SeparatorPrintObject extends PrintObject {
    public SeparatorPrintObject() {
        // TODO skeleton
    }
    public SeparatorPrintObject(int p0, int p1) {
        // TODO skeleton
    }
}
