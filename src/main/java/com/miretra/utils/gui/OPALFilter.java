package com.miretra.utils.gui;

import java.util.*;

/** TODO skeleton */
public class OPALFilter extends javax.swing.filechooser.FileFilter {
    public boolean accept(java.io.File f) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getDescription() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public OPALFilter() {
        // TODO skeleton
    }
}
