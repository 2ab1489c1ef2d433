package com.miretra.utils.gui;

import java.util.*;
import java.io.File;

/** TODO skeleton */
public class FileCopier {
    public FileCopier() {
        // TODO skeleton
    }
    public static void copyDirectoryInto(File p0, File p1) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static void copyFile(File p0, File p1) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static void copyFileIntoDirectory(File p0, File p1) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void ensureDirectoryExistence(String p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
