package com.miretra.utils.gui;

import java.util.*;
import java.io.FilenameFilter;

/** TODO skeleton */
public class PictureFilenameFilter implements FilenameFilter {
    public boolean accept(java.io.File dir, String name) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public PictureFilenameFilter() {
        // TODO skeleton
    }
}
