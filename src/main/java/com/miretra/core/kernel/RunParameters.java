package com.miretra.core.kernel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.miretra.logger.errormq.ErrorMessageQ;
import com.miretra.logger.errormq.ErrorMessageQMessage;
import com.miretra.utils.log.LogManager;

/**
 * The run-time parameters of the program: the directories it works with, path helpers and a few
 * switches. All members are static.
 * <p>
 * Every directory getter returns an absolute path that ends with a file separator, so that a
 * file name can simply be appended. By default every directory lies under the root directory,
 * the directory the program was started from:
 * <pre>
 * root                  the start directory (user.dir)
 * working directory     root, until set (to the directory of the loaded OPAL file)
 * properties            root/properties/
 * resources (base)      root/resources/
 * templates (base)      root/templates/
 * template library      root/templates/&lt;locale&gt;/ (root/templates/en_US/ when that is missing)
 * components (base)     root/components/
 * component library     root/components/
 * documents             root/documents/ ; root/documents/&lt;locale&gt;/
 * library               root/library/
 * examples              root/examples/
 * </pre>
 * Each directory can be set; a relative value is taken relative to the root directory, and null
 * restores the default.
 */
public class RunParameters {

    /** The file separator of the platform (sic). */
    public static final String SEPERATOR = File.separator;

    /** What getRelativePath returns when both paths name the same directory. */
    public static final String CURRENT_DIRECTORY = "." + SEPERATOR;

    /** The relative name of the parent directory. */
    public static final String REL_DIR = "..";

    /** The template library used when there is none for the current locale. */
    private static final String DEFAULT_LOCALE = "en_US";

    private static LogManager log = new LogManager(RunParameters.class);

    private static volatile String rootDirectory = null;
    private static volatile String workingDirectory = null;
    private static volatile String propertiesDirectory = null;
    private static volatile String resourcesBaseDirectory = null;
    private static volatile String resourcesDirectory = null;
    private static volatile String templateBaseDirectory = null;
    private static volatile String templateDirectory = null;
    private static volatile String componentBaseDirectory = null;
    private static volatile String componentDirectory = null;
    private static volatile String documentsDirectory = null;
    private static volatile String libraryDirectory = null;
    private static volatile String exampleDirectory = null;

    private static volatile boolean usingXml = false;

    private static boolean standardOutputRedirected = false;
    private static boolean standardErrorRedirected = false;

    // ------------------------------------------------------------------------------------------
    // Directories
    // ------------------------------------------------------------------------------------------

    /**
     * @return the directory the program was started from, unless set otherwise
     */
    public static String getRootDirectory() {
        String root = rootDirectory;
        if (root == null) {
            root = toDirectory(new File(System.getProperty("user.dir")).getAbsolutePath());
        }
        return root;
    }

    /**
     * Sets the root directory, under which the other directories lie by default.
     *
     * @param dir the directory (relative to the current directory), or null for the start directory
     */
    public static void setRootDirectory(String dir) {
        rootDirectory = (dir == null) ? null
                : toDirectory(new File(verifyPathSeparators(dir)).getAbsolutePath());
    }

    /**
     * @return the working directory: the directory of the loaded OPAL file, or the root directory
     *         while none was set
     */
    public static String getWorkingDirectory() {
        return orDefault(workingDirectory, getRootDirectory());
    }

    /**
     * Sets the working directory, against which relative file names of the network resolve.
     *
     * @param dir the directory, with or without a trailing separator (relative to the root
     *            directory); null restores the root directory
     */
    public static void setWorkingDirectory(String dir) {
        workingDirectory = resolve(dir);
        log.debug("Working directory: " + getWorkingDirectory());
    }

    /**
     * @return the directory of the program's property files (root/properties/)
     */
    public static String getPropertiesDirectory() {
        return orDefault(propertiesDirectory, getRootDirectory() + "properties" + SEPERATOR);
    }

    /**
     * @param dir the properties directory, or null for the default
     */
    public static void setPropertiesDirectory(String dir) {
        propertiesDirectory = resolve(dir);
    }

    /**
     * @return the base directory of the shared resources (root/resources/)
     */
    public static String getResourcesBaseDirectory() {
        return orDefault(resourcesBaseDirectory, getRootDirectory() + "resources" + SEPERATOR);
    }

    /**
     * @param dir the resources base directory, or null for the default
     */
    public static void setResourcesBaseDirectory(String dir) {
        resourcesBaseDirectory = resolve(dir);
    }

    /**
     * @return the library of shared synonym, explanation and similar files (by default the
     *         resources base directory)
     */
    public static String getResourcesDirectory() {
        return orDefault(resourcesDirectory, getResourcesBaseDirectory());
    }

    /**
     * @param dir the resources library directory, or null for the default
     */
    public static void setResourcesDirectory(String dir) {
        resourcesDirectory = resolve(dir);
    }

    /**
     * @return the directory holding one template folder per locale (root/templates/)
     */
    public static String getTemplateBaseDirectory() {
        return orDefault(templateBaseDirectory, getRootDirectory() + "templates" + SEPERATOR);
    }

    /**
     * @param dir the template base directory, or null for the default
     */
    public static void setTemplateBaseDirectory(String dir) {
        templateBaseDirectory = resolve(dir);
    }

    /**
     * @return the template library: the template folder of the default locale, or the en_US folder
     *         when there is none for that locale
     */
    public static String getTemplateDirectory() {
        String dir = templateDirectory;
        if (dir == null) {
            dir = localeDirectory(getTemplateBaseDirectory());
        }
        return dir;
    }

    /**
     * @param dir the template library directory, or null for the locale folder of the template base
     */
    public static void setTemplateDirectory(String dir) {
        templateDirectory = resolve(dir);
    }

    /**
     * @return the directory holding componentBase.opal (root/components/)
     */
    public static String getComponentBaseDirectory() {
        return orDefault(componentBaseDirectory, getRootDirectory() + "components" + SEPERATOR);
    }

    /**
     * @param dir the component base directory, or null for the default
     */
    public static void setComponentBaseDirectory(String dir) {
        componentBaseDirectory = resolve(dir);
    }

    /**
     * @return the component library (by default the component base directory)
     */
    public static String getComponentDirectory() {
        return orDefault(componentDirectory, getComponentBaseDirectory());
    }

    /**
     * @param dir the component library directory, or null for the default
     */
    public static void setComponentDirectory(String dir) {
        componentDirectory = resolve(dir);
    }

    /**
     * Returns a directory of the component library.
     *
     * @param subDirectory the directory relative to base (may be null or empty)
     * @param base the directory to start from, or null for the component library
     * @return base + subDirectory, compressed, with a trailing separator
     */
    public static String getComponentDirectory(String subDirectory, String base) {
        String dir = (base == null) ? getComponentDirectory() : addFileSeperator(verifyPathSeparators(base));
        if (subDirectory != null && subDirectory.length() > 0) {
            dir = dir + verifyPathSeparators(subDirectory);
        }
        return addFileSeperator(compressRelativePaths(dir));
    }

    /**
     * @return the documents directory (root/documents/)
     */
    public static String getDocumentsDirectory() {
        return orDefault(documentsDirectory, getRootDirectory() + "documents" + SEPERATOR);
    }

    /**
     * @param dir the documents directory, or null for the default
     */
    public static void setDocumentsDirectory(String dir) {
        documentsDirectory = resolve(dir);
    }

    /**
     * @return the documents folder of the default locale (documents/&lt;locale&gt;/), or the en_US
     *         folder when there is none for that locale
     */
    public static String getDocumentsDirectoryForLocale() {
        return localeDirectory(getDocumentsDirectory());
    }

    /**
     * @return the library directory (root/library/ unless set)
     */
    public static String getLibraryDirectory() {
        return orDefault(libraryDirectory, getRootDirectory() + "library" + SEPERATOR);
    }

    /**
     * Sets the library directory.
     *
     * @param dir a directory relative to the root directory (either separator may be used, e.g.
     *            "library\\lightweight"), an absolute directory, or null for root/library/
     */
    public static void setLibraryDirectory(String dir) {
        libraryDirectory = resolve(dir);
    }

    /**
     * @return the examples directory (root/examples/)
     */
    public static String getExampleDirectory() {
        return orDefault(exampleDirectory, getRootDirectory() + "examples" + SEPERATOR);
    }

    /**
     * @param dir the examples directory, or null for the default
     */
    public static void setExampleDirectory(String dir) {
        exampleDirectory = resolve(dir);
    }

    // ------------------------------------------------------------------------------------------
    // Path helpers
    // ------------------------------------------------------------------------------------------

    /**
     * Returns the path that leads from one directory to another, e.g. "sub/dir/" or "../other/".
     * A relative base is taken relative to the working directory, a relative path relative to
     * base.
     *
     * @param base the directory to start from
     * @param path the directory to reach
     * @return the relative path with a trailing separator, CURRENT_DIRECTORY when both are the same
     *         directory, or null when there is none (a null argument, or different file system
     *         roots such as two drives)
     */
    public static String getRelativePath(String base, String path) {
        if (base == null || path == null) {
            return null;
        }
        try {
            File baseFile = new File(verifyPathSeparators(base));
            if (!baseFile.isAbsolute()) {
                baseFile = new File(getWorkingDirectory(), baseFile.getPath());
            }
            File pathFile = new File(verifyPathSeparators(path));
            if (!pathFile.isAbsolute()) {
                pathFile = new File(baseFile, pathFile.getPath());
            }
            Path basePath = baseFile.toPath().normalize();
            Path targetPath = pathFile.toPath().normalize();
            if (basePath.getRoot() == null || !basePath.getRoot().equals(targetPath.getRoot())) {
                return null;
            }
            String relative = basePath.relativize(targetPath).toString();
            if (relative.length() == 0) {
                return CURRENT_DIRECTORY;
            }
            return addFileSeperator(relative);
        } catch (IllegalArgumentException e) {
            // different roots, or not a valid path (InvalidPathException)
            return null;
        }
    }

    /**
     * Tells whether a file lies in a directory or in one of its subdirectories.
     *
     * @param file the file
     * @param dir the directory
     * @return the directory of the file relative to dir ("" when the file is directly in dir,
     *         otherwise ending with a separator), or null when the file is not under dir
     */
    public static String getSubDirStem(File file, File dir) {
        if (file == null || dir == null) {
            return null;
        }
        try {
            Path dirPath = dir.getAbsoluteFile().toPath().normalize();
            Path parent = file.getAbsoluteFile().toPath().normalize().getParent();
            if (parent == null || !parent.startsWith(dirPath)) {
                return null;
            }
            String stem = dirPath.relativize(parent).toString();
            return (stem.length() == 0) ? "" : stem + SEPERATOR;
        } catch (InvalidPathException e) {
            return null;
        }
    }

    /**
     * Removes the redundant parts of a path: "dir/.." pairs, "./" and doubled separators, e.g.
     * "/a/b/../c/./d/" gives "/a/c/d/" and "a/../../b" gives "../b". Leading ".." of a relative
     * path stay; a trailing separator is kept.
     *
     * @param path the path (either separator may be used); null gives null
     * @return the compressed path, with the platform's separators
     */
    public static String compressRelativePaths(String path) {
        if (path == null) {
            return null;
        }
        String p = verifyPathSeparators(path);
        if (p.length() == 0) {
            return p;
        }
        char sep = File.separatorChar;
        boolean absolute = p.charAt(0) == sep;
        boolean uncPrefix = absolute && p.length() > 1 && p.charAt(1) == sep && sep == '\\';
        String[] parts = p.split(java.util.regex.Pattern.quote(SEPERATOR));
        boolean directory = p.charAt(p.length() - 1) == sep;
        String last = parts.length == 0 ? "" : parts[parts.length - 1];
        if (last.equals(".") || last.equals("..")) {
            directory = true;
        }
        List kept = new ArrayList();
        String drive = null;
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (part.length() == 0 || part.equals(".")) {
                continue;
            }
            if (i == 0 && !absolute && part.length() == 2 && part.charAt(1) == ':') {
                // a Windows drive ("C:") is the root of the path
                drive = part;
                continue;
            }
            if (part.equals("..")) {
                if (!kept.isEmpty() && !kept.get(kept.size() - 1).equals("..")) {
                    kept.remove(kept.size() - 1);
                } else if (!absolute && drive == null) {
                    kept.add(part);
                }
                // ".." above the root of an absolute path stays at the root
                continue;
            }
            kept.add(part);
        }
        StringBuffer result = new StringBuffer();
        if (drive != null) {
            result.append(drive).append(sep);
        } else if (uncPrefix) {
            result.append(sep).append(sep);
        } else if (absolute) {
            result.append(sep);
        }
        for (int i = 0; i < kept.size(); i++) {
            if (i > 0) {
                result.append(sep);
            }
            result.append((String) kept.get(i));
        }
        if (directory && !kept.isEmpty()) {
            result.append(sep);
        }
        return result.toString();
    }

    /**
     * Makes sure a directory path ends with a separator.
     *
     * @param path the path; null or "" give CURRENT_DIRECTORY
     * @return the path, with a separator added if it had none
     */
    public static String addFileSeperator(String path) {
        if (path == null || path.length() == 0) {
            return CURRENT_DIRECTORY;
        }
        if (path.endsWith(SEPERATOR) || path.endsWith("/")) {
            return path;
        }
        return path + SEPERATOR;
    }

    /**
     * Resolves a path against the working directory.
     *
     * @param relativePath a path relative to the working directory; an absolute path is returned
     *            as it is, null gives the working directory
     * @return the working directory followed by the path, compressed
     */
    public static String appendWorkingDirectory(String relativePath) {
        if (relativePath == null) {
            return getWorkingDirectory();
        }
        String path = verifyPathSeparators(relativePath);
        if (new File(path).isAbsolute()) {
            return path;
        }
        return compressRelativePaths(getWorkingDirectory() + path);
    }

    /**
     * Replaces both kinds of separator ('/' and '\\') by the separator of the platform, so that a
     * path written on another platform (e.g. in an OPAL file) can be used here.
     *
     * @param path the path; null gives null
     * @return the path with the platform's separators
     */
    public static String verifyPathSeparators(String path) {
        if (path == null) {
            return null;
        }
        char sep = File.separatorChar;
        return path.replace('/', sep).replace('\\', sep);
    }

    // ------------------------------------------------------------------------------------------
    // Switches
    // ------------------------------------------------------------------------------------------

    /**
     * @return true when the XML parts of policies (xml-tag, xml-type...) are edited; false by default
     */
    public static boolean usingXml() {
        return usingXml;
    }

    /**
     * @param value whether the XML parts of policies are edited
     */
    public static void setUsingXml(boolean value) {
        usingXml = value;
    }

    // ------------------------------------------------------------------------------------------
    // Standard output and error
    // ------------------------------------------------------------------------------------------

    /**
     * From now on, every line printed to System.out is also published to the error message queue
     * as an informational message (it is still printed). Calling it again has no effect.
     */
    public static synchronized void redirectStandardOutput() {
        if (standardOutputRedirected) {
            return;
        }
        standardOutputRedirected = true;
        System.setOut(new PrintStream(
                new QueueOutputStream(System.out, ErrorMessageQMessage.SEVERITY_INFO, "stdout"), true));
        log.debug("Standard output is also sent to the error view");
    }

    /**
     * From now on, every line printed to System.err is also published to the error message queue
     * as an error (it is still printed). Calling it again has no effect.
     */
    public static synchronized void redirectStandardError() {
        if (standardErrorRedirected) {
            return;
        }
        standardErrorRedirected = true;
        System.setErr(new PrintStream(
                new QueueOutputStream(System.err, ErrorMessageQMessage.SEVERITY_ERROR, "stderr"), true));
        log.debug("Standard error is also sent to the error view");
    }

    // ------------------------------------------------------------------------------------------
    // Private helpers
    // ------------------------------------------------------------------------------------------

    private static String orDefault(String value, String defaultValue) {
        return (value == null) ? defaultValue : value;
    }

    /**
     * Turns a directory given by a caller into an absolute path with a trailing separator; a
     * relative one is taken relative to the root directory. null stays null (the default).
     */
    private static String resolve(String dir) {
        if (dir == null) {
            return null;
        }
        String path = verifyPathSeparators(dir);
        if (!new File(path).isAbsolute()) {
            path = getRootDirectory() + path;
        }
        return toDirectory(path);
    }

    private static String toDirectory(String path) {
        String compressed = compressRelativePaths(path);
        if (compressed.length() == 0) {
            compressed = SEPERATOR;
        }
        return addFileSeperator(compressed);
    }

    /**
     * The folder of the default locale under base, or base/en_US/ when that folder is missing.
     */
    private static String localeDirectory(String base) {
        String locale = Locale.getDefault().toString();
        String dir = base + locale + SEPERATOR;
        if (locale.length() == 0 || !new File(dir).isDirectory()) {
            dir = base + DEFAULT_LOCALE + SEPERATOR;
        }
        return dir;
    }

    /**
     * An output stream that writes everything to the original stream and publishes each complete,
     * non-blank line to the error message queue.
     */
    private static final class QueueOutputStream extends OutputStream {

        private final PrintStream original;
        private final int severity;
        private final String source;
        private final ByteArrayOutputStream line = new ByteArrayOutputStream();

        QueueOutputStream(PrintStream original, int severity, String source) {
            this.original = original;
            this.severity = severity;
            this.source = source;
        }

        public void write(int b) {
            write(new byte[] { (byte) b }, 0, 1);
        }

        public void write(byte[] bytes, int offset, int length) {
            List lines = new ArrayList();
            synchronized (this) {
                original.write(bytes, offset, length);
                for (int i = offset; i < offset + length; i++) {
                    if (bytes[i] == '\n') {
                        lines.add(takeLine());
                    } else {
                        line.write(bytes[i]);
                    }
                }
            }
            for (int i = 0; i < lines.size(); i++) {
                String text = (String) lines.get(i);
                if (text.trim().length() > 0) {
                    ErrorMessageQ.getInstance().publish(new ErrorMessageQMessage(severity, text, source));
                }
            }
        }

        public void flush() {
            original.flush();
        }

        private String takeLine() {
            String text = new String(line.toByteArray(), Charset.defaultCharset());
            line.reset();
            if (text.endsWith("\r")) {
                text = text.substring(0, text.length() - 1);
            }
            return text;
        }
    }
}
