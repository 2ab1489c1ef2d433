package com.miretra.utils.gui;

import java.util.*;
import java.io.FilenameFilter;

/** TODO skeleton */
public class ATFFileFilter implements FilenameFilter {
    public boolean accept(java.io.File dir, String name) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public ATFFileFilter() {
        // TODO skeleton
    }
}
