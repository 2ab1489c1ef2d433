package com.miretra.utils;

import java.util.*;
import java.io.File;

/** TODO skeleton */
public class FileUtil {
    public FileUtil() {
        // TODO skeleton
    }
    public static void copyFile(File p0, String p1) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static String loadFileInfo(String p0) throws java.io.IOException {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static void saveToFile(String p0, String p1, String p2) throws java.io.IOException {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
