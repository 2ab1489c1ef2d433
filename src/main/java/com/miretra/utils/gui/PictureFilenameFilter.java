package com.miretra.utils.gui;

import java.io.File;
import java.io.FilenameFilter;

/**
 * AWT file dialog filter that accepts picture files: gif, jpg, jpeg, png and bmp, in any case.
 */
public class PictureFilenameFilter implements FilenameFilter {

    /** The accepted extensions, lower-case, with their dot. */
    private static final String[] PICTURE_SUFFIXES = {".gif", ".jpg", ".jpeg", ".png", ".bmp"};

    /**
     * Creates the filter.
     */
    public PictureFilenameFilter() {
        super();
    }

    /**
     * Accepts files whose name ends with a picture extension.
     *
     * @param dir the directory of the file
     * @param name the name of the file
     * @return true for picture files
     */
    public boolean accept(File dir, String name) {
        if (name == null) {
            return false;
        }
        String lower = name.toLowerCase();
        for (int i = 0; i < PICTURE_SUFFIXES.length; i++) {
            if (lower.endsWith(PICTURE_SUFFIXES[i])) {
                return true;
            }
        }
        return false;
    }
}
