package com.miretra.utils;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.FileSet;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import com.miretra.core.kernel.RunParameters;
import com.miretra.utils.log.LogManager;

/**
 * Static directory helpers: create directories, copy the files of an Ant FileSet, find the files
 * an OPAL file refers to and copy an OPAL file together with those files.
 */
public class DirectoryUtil {

    private static LogManager log = new LogManager(DirectoryUtil.class);

    /** Longest property value that is still looked at as a possible file name. */
    private static final int MAX_FILE_NAME_LENGTH = 512;

    /**
     * Creates a directory and any missing parent directories.
     *
     * @param directory the directory
     * @return true when the directory exists afterwards; a failure is logged
     */
    public static boolean makeDirectory(File directory) {
        if (directory == null) {
            log.error("Unable to create a directory: none given");
            return false;
        }
        if (directory.isDirectory() || directory.mkdirs() || directory.isDirectory()) {
            return true;
        }
        log.error("Unable to create the directory " + directory.getPath());
        return false;
    }

    /**
     * Copies the files selected by an Ant FileSet into a directory, keeping their paths relative
     * to the FileSet's directory and replacing existing files.
     *
     * @param sourceDirectory the directory to scan when the FileSet has none set
     * @param files the files to copy (include/exclude patterns)
     * @param destinationDirectory the directory to copy into; created when missing
     * @return true when every selected file was copied
     */
    public static boolean copyFiles(String sourceDirectory, FileSet files, String destinationDirectory) {
        if (files == null || destinationDirectory == null) {
            return false;
        }
        String[] names;
        File base;
        try {
            Project project = files.getProject();
            if (project == null) {
                project = new Project();
                files.setProject(project);
            }
            base = files.getDir(project);
            if (base == null) {
                if (sourceDirectory == null) {
                    log.error("Unable to copy files: no source directory given");
                    return false;
                }
                base = new File(sourceDirectory);
                files.setDir(base);
            }
            DirectoryScanner scanner = files.getDirectoryScanner(project);
            names = scanner.getIncludedFiles();
        } catch (BuildException e) {
            log.error("Unable to select the files to copy from " + sourceDirectory + ": " + e.getMessage());
            return false;
        }
        File destination = new File(destinationDirectory);
        if (!makeDirectory(destination)) {
            return false;
        }
        boolean allCopied = true;
        for (int i = 0; i < names.length; i++) {
            if (!copy(new File(base, names[i]), new File(destination, names[i]), true)) {
                allCopied = false;
            }
        }
        return allCopied;
    }

    /**
     * Finds the files of a directory that an OPAL file refers to: every element text or attribute
     * value of the OPAL file that names an existing file in the directory or in one of its
     * subdirectories (relative to the directory), such as the source of a synonym table, a
     * template or an explanation file.
     *
     * @param directory the directory of the OPAL file
     * @param opalFileName the name of the OPAL file in that directory
     * @param includeOpal whether the OPAL file itself is part of the result (first)
     * @return the file names relative to the directory, each once; empty when the OPAL file
     *         cannot be read (the failure is logged)
     */
    public static Vector referencedFiles(String directory, String opalFileName, boolean includeOpal) {
        Vector files = new Vector();
        if (directory == null || opalFileName == null) {
            return files;
        }
        File dir = new File(directory);
        File opal = new File(dir, opalFileName);
        Document document;
        try {
            SAXBuilder builder = new SAXBuilder();
            builder.setValidation(false);
            builder.setEntityResolver(new EntityResolver() {
                public InputSource resolveEntity(String publicId, String systemId) {
                    // external DTDs are not needed to find the file names
                    return new InputSource(new StringReader(""));
                }
            });
            document = builder.build(opal);
        } catch (JDOMException e) {
            log.error("Unable to read the OPAL file " + opal.getPath() + ": " + e.getMessage());
            return files;
        } catch (IOException e) {
            log.error("Unable to read the OPAL file " + opal.getPath() + ": " + e.getMessage());
            return files;
        }
        String opalName = RunParameters.compressRelativePaths(opalFileName);
        if (includeOpal) {
            files.add(opalName);
        }
        File canonicalDir;
        try {
            canonicalDir = dir.getCanonicalFile();
        } catch (IOException e) {
            canonicalDir = dir.getAbsoluteFile();
        }
        collectFileNames(document.getRootElement(), dir, canonicalDir, opalName, files);
        return files;
    }

    /**
     * Copies an OPAL file and the files it refers to (see referencedFiles) from one directory to
     * another, keeping their relative paths.
     *
     * @param sourceDirectory the directory of the OPAL file
     * @param destinationDirectory the directory to copy into; created when missing
     * @param opalFileName the name of the OPAL file
     * @param overwrite whether files that already exist in the destination are replaced (when
     *            false they are kept)
     * @return the names (relative to the source directory) of the OPAL file and the files it refers
     *         to, whether or not they had to be copied
     */
    public static Vector copyComponentFiles(String sourceDirectory, String destinationDirectory,
            String opalFileName, boolean overwrite) {
        Vector files = referencedFiles(sourceDirectory, opalFileName, true);
        if (files.isEmpty() || destinationDirectory == null) {
            return files;
        }
        File destination = new File(destinationDirectory);
        if (!makeDirectory(destination)) {
            return files;
        }
        for (Iterator it = files.iterator(); it.hasNext();) {
            String name = (String) it.next();
            copy(new File(sourceDirectory, name), new File(destination, name), overwrite);
        }
        return files;
    }

    /**
     * Adds to files every text or attribute value of the element and its descendants that names a
     * file under the directory.
     */
    private static void collectFileNames(Element element, File dir, File canonicalDir, String opalName,
            Vector files) {
        addIfFile(element.getTextTrim(), dir, canonicalDir, opalName, files);
        List attributes = element.getAttributes();
        for (int i = 0; i < attributes.size(); i++) {
            addIfFile(((Attribute) attributes.get(i)).getValue(), dir, canonicalDir, opalName, files);
        }
        List children = element.getChildren();
        for (int i = 0; i < children.size(); i++) {
            collectFileNames((Element) children.get(i), dir, canonicalDir, opalName, files);
        }
    }

    private static void addIfFile(String value, File dir, File canonicalDir, String opalName, Vector files) {
        if (value == null) {
            return;
        }
        value = value.trim();
        if (value.length() == 0 || value.length() > MAX_FILE_NAME_LENGTH || value.indexOf('\n') >= 0
                || value.indexOf('<') >= 0) {
            return;
        }
        String name = RunParameters.compressRelativePaths(RunParameters.verifyPathSeparators(value));
        if (name.length() == 0 || new File(name).isAbsolute() || name.equals(opalName) || files.contains(name)) {
            return;
        }
        File file = new File(dir, name);
        try {
            if (file.isFile() && RunParameters.getSubDirStem(file.getCanonicalFile(), canonicalDir) != null) {
                files.add(name);
            }
        } catch (IOException e) {
            // not a usable file name
        }
    }

    /**
     * Copies one file, creating its directory. Returns false (and logs) on failure.
     */
    private static boolean copy(File from, File to, boolean overwrite) {
        try {
            if (!from.isFile()) {
                log.error("Unable to copy " + from.getPath() + ": no such file");
                return false;
            }
            if (to.exists() && (!overwrite || to.getCanonicalFile().equals(from.getCanonicalFile()))) {
                return true;
            }
            File parent = to.getParentFile();
            if (parent != null && !makeDirectory(parent)) {
                return false;
            }
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            log.error("Unable to copy " + from.getPath() + " to " + to.getPath() + ": " + e.getMessage());
            return false;
        }
    }
}
