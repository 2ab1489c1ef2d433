package com.miretra.utils.gui;

import java.util.*;

/** TODO skeleton */
public class TabPrintObject extends PrintObject {
    public TabPrintObject() {
        // TODO skeleton
    }
    public TabPrintObject(int p0) {
        // TODO skeleton
    }
}
