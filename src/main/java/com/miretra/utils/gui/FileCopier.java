package com.miretra.utils.gui;

import com.miretra.utils.log.LogManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies files and directories. Failures are logged, not thrown, so that a failed backup copy
 * does not stop the save that asked for it.
 */
public class FileCopier {

    private static LogManager log = new LogManager(FileCopier.class);

    /**
     * Creates a copier.
     */
    public FileCopier() {
        super();
    }

    /**
     * Copies a directory with everything in it into another directory: copying "a/app" into "b"
     * gives "b/app" with the whole tree of "a/app". Existing files are overwritten.
     *
     * @param sourceDirectory the directory to copy
     * @param targetDirectory the directory that receives the copy; created when missing
     */
    public static void copyDirectoryInto(File sourceDirectory, File targetDirectory) {
        if (sourceDirectory == null || !sourceDirectory.isDirectory()) {
            log.error("Cannot copy " + sourceDirectory + ": it is not a directory");
            return;
        }
        copyTree(sourceDirectory, new File(targetDirectory, sourceDirectory.getName()));
    }

    /**
     * Copies a file to another file, overwriting it and creating its directory when missing. A
     * missing source file is only logged.
     *
     * @param source the file to copy
     * @param destination the copy
     */
    public static void copyFile(File source, File destination) {
        if (source == null || !source.isFile()) {
            log.info("Nothing copied: " + source + " is not a file");
            return;
        }
        try {
            File parent = destination.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING,
                StandardCopyOption.COPY_ATTRIBUTES);
        } catch (IOException e) {
            log.error("Unable to copy " + source + " to " + destination, e);
        }
    }

    /**
     * Copies a file into a directory under the same name: "pics/a.gif" into "d" gives "d/a.gif".
     *
     * @param source the file to copy
     * @param directory the directory that receives the copy; created when missing
     */
    public static void copyFileIntoDirectory(File source, File directory) {
        if (source == null) {
            return;
        }
        copyFile(source, new File(directory, source.getName()));
    }

    /**
     * Creates a directory and its missing parents.
     *
     * @param directory the path of the directory
     */
    public void ensureDirectoryExistence(String directory) {
        if (directory == null || directory.length() == 0) {
            return;
        }
        File dir = new File(directory);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            log.error("Unable to create the directory " + directory);
        }
    }

    /**
     * Copies the tree under source to target, file by file.
     */
    private static void copyTree(File source, File target) {
        if (!target.isDirectory() && !target.mkdirs()) {
            log.error("Unable to create the directory " + target);
            return;
        }
        File[] children = source.listFiles();
        if (children == null) {
            log.error("Unable to list the directory " + source);
            return;
        }
        for (int i = 0; i < children.length; i++) {
            File child = children[i];
            if (child.isDirectory()) {
                copyTree(child, new File(target, child.getName()));
            } else {
                copyFile(child, new File(target, child.getName()));
            }
        }
    }
}
