package com.miretra.utils.gui;

import java.util.*;

/** TODO skeleton */
public class BrowseFilter extends javax.swing.filechooser.FileFilter {
    public boolean accept(java.io.File f) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getDescription() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public BrowseFilter() {
        // TODO skeleton
    }
    public BrowseFilter(String p0) {
        // TODO skeleton
    }
}
