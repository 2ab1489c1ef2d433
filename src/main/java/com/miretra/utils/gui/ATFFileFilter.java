package com.miretra.utils.gui;

import java.io.File;
import java.io.FilenameFilter;

/**
 * AWT file dialog filter that accepts ATF case files ("*.atf", in any case).
 */
public class ATFFileFilter implements FilenameFilter {

    /** The extension of ATF files. */
    private static final String ATF_SUFFIX = ".atf";

    /**
     * Creates the filter.
     */
    public ATFFileFilter() {
        super();
    }

    /**
     * Accepts files whose name ends with ".atf".
     *
     * @param dir the directory of the file
     * @param name the name of the file
     * @return true for ATF files
     */
    public boolean accept(File dir, String name) {
        return name != null && name.toLowerCase().endsWith(ATF_SUFFIX);
    }
}
