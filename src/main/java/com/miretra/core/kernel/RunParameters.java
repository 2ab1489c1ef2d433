package com.miretra.core.kernel;

import java.util.*;
import java.io.File;

/** TODO skeleton */
public class RunParameters {
    public RunParameters() {
        // TODO skeleton
    }
    public static final String CURRENT_DIRECTORY = null;
    public static final String REL_DIR = null;
    public static final String SEPERATOR = null;
    public static String addFileSeperator(String path) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static String appendWorkingDirectory(String relativePath) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static String compressRelativePaths(String path) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static String getComponentBaseDirectory() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static String getComponentDirectory() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static String getComponentDirectory(String subDirectory, String base) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static String getDocumentsDirectory() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static String getDocumentsDirectoryForLocale() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static String getExampleDirectory() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static String getLibraryDirectory() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static void setLibraryDirectory(String dir) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static String getPropertiesDirectory() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static String getRelativePath(String base, String path) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static String getResourcesBaseDirectory() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static String getResourcesDirectory() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static String getRootDirectory() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static String getSubDirStem(File file, File dir) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static String getTemplateBaseDirectory() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static String getTemplateDirectory() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static String getWorkingDirectory() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static void setWorkingDirectory(String dir) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static void redirectStandardError() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static void redirectStandardOutput() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static boolean usingXml() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static String verifyPathSeparators(String path) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
