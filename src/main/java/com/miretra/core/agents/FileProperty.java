package com.miretra.core.agents;

import java.io.File;

import com.miretra.core.kernel.RunParameters;

/**
 * A property value that refers to a file: its source path (relative to the agent's domain
 * location, or to the library for a library copy).
 */
public class FileProperty implements FilePropertyInterface {
    private String source = "";
    private boolean isLibraryCopy = false;

    /** Creates a file property with no source (bean constructor). */
    public FileProperty() {
    }

    /**
     * Creates a file property.
     *
     * @param source the source path
     */
    public FileProperty(String source) {
        setSource(source);
    }

    /** Returns the directory part of the source ("" if none), with a trailing separator. */
    public String getDirectory() {
        int cut = lastSeparator(source);
        return cut < 0 ? "" : source.substring(0, cut + 1);
    }

    /** Returns true if the file is in the shared library. */
    public boolean getIsLibraryCopy() {
        return isLibraryCopy;
    }

    /** Sets whether the file is in the shared library. */
    public void setIsLibraryCopy(boolean isLibraryCopy) {
        this.isLibraryCopy = isLibraryCopy;
    }

    /** Returns the file name part of the source. */
    public String getName() {
        return source.substring(lastSeparator(source) + 1);
    }

    /** Returns the source path. */
    public String getSource() {
        return source;
    }

    /** Sets the source path. */
    public void setSource(String source) {
        this.source = source == null ? "" : source;
    }

    /**
     * Returns the file the source names for a property of a formatter or a service provider: an
     * absolute source as it is, else the source under the resources directory for a library copy,
     * or under the working directory.
     */
    public File toFile() {
        File file = new File(source);
        if (file.isAbsolute()) {
            return file;
        }
        return new File(isLibraryCopy ? RunParameters.getResourcesDirectory() : RunParameters.getWorkingDirectory(), source);
    }

    public String toString() {
        return source;
    }

    private static int lastSeparator(String path) {
        return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    }
}
