package com.miretra.utils;

import java.util.*;
import java.io.File;
import org.apache.tools.ant.types.FileSet;

/** TODO skeleton */
public class DirectoryUtil {
    public DirectoryUtil() {
        // TODO skeleton
    }
    public static Vector copyComponentFiles(String p0, String p1, String p2, boolean p3) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static boolean copyFiles(String p0, org.apache.tools.ant.types.FileSet p1, String p2) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static boolean makeDirectory(File p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static Vector referencedFiles(String p0, String p1, boolean p2) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
