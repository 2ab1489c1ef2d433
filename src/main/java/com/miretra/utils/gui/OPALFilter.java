package com.miretra.utils.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows directories and OPAL agent network files ("*.opal", in any
 * case).
 */
public class OPALFilter extends FileFilter {

    /** The extension of agent network files. */
    private static final String OPAL_SUFFIX = ".opal";

    /**
     * Creates the filter.
     */
    public OPALFilter() {
        super();
    }

    /**
     * Accepts directories and files whose name ends with ".opal".
     *
     * @param f the file to test
     * @return true when the chooser should show the file
     */
    public boolean accept(File f) {
        if (f == null) {
            return false;
        }
        return f.isDirectory() || f.getName().toLowerCase().endsWith(OPAL_SUFFIX);
    }

    /**
     * Returns the text of the chooser's file type box.
     *
     * @return "OPAL files (*.opal)"
     */
    public String getDescription() {
        return "OPAL files (*.opal)";
    }
}
