package com.miretra.utils.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows directories and the files with one extension, e.g.
 * <code>new BrowseFilter("opal")</code> shows folders and "*.opal" files. The extension is
 * compared without regard to case and may be given with or without its leading dot.
 */
public class BrowseFilter extends FileFilter {

    /** The extension with its leading dot, lower-cased, e.g. ".opal". */
    private String suffix;

    /** The extension as given, without a leading dot, e.g. "opal". */
    private String extension;

    /**
     * Creates a filter for one extension.
     *
     * @param extension the extension, e.g. "opal" or ".opal"; null or "" accepts every file
     */
    public BrowseFilter(String extension) {
        String ext = (extension == null) ? "" : extension.trim();
        while (ext.startsWith(".")) {
            ext = ext.substring(1);
        }
        this.extension = ext;
        this.suffix = "." + ext.toLowerCase();
    }

    /**
     * Accepts directories, so the user can move through them, and files ending with the
     * extension.
     *
     * @param f the file to test
     * @return true when the chooser should show the file
     */
    public boolean accept(File f) {
        if (f == null) {
            return false;
        }
        if (f.isDirectory() || extension.length() == 0) {
            return true;
        }
        return f.getName().toLowerCase().endsWith(suffix);
    }

    /**
     * Returns the text of the chooser's file type box, e.g. "OPAL files (*.opal)".
     *
     * @return the description of the filter
     */
    public String getDescription() {
        if (extension.length() == 0) {
            return "All files (*.*)";
        }
        return extension.toUpperCase() + " files (*." + extension + ")";
    }
}
