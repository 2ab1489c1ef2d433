package com.miretra.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import com.miretra.core.nlp.text.ParserParameters;
import com.miretra.utils.log.LogManager;

/**
 * Static file helpers: read a whole file, save a text with an encoding, copy a file into a
 * directory.
 */
public class FileUtil {

    private static LogManager log = new LogManager(FileUtil.class);

    /** The encoding used when the network defines none. */
    private static final String DEFAULT_ENCODING = "UTF-8";

    /**
     * Copies a file into a directory, under the same name; an existing file there is replaced.
     * The directory is created when missing. Failures are logged.
     *
     * @param source the file to copy
     * @param destinationDirectory the directory to copy it into
     */
    public static void copyFile(File source, String destinationDirectory) {
        if (source == null || destinationDirectory == null) {
            log.error("Unable to copy a file: no file or no destination given");
            return;
        }
        File directory = new File(destinationDirectory);
        File target = new File(directory, source.getName());
        try {
            if (target.getCanonicalFile().equals(source.getCanonicalFile())) {
                return;
            }
            if (!directory.isDirectory() && !directory.mkdirs()) {
                log.error("Unable to create the directory " + directory.getPath());
                return;
            }
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.COPY_ATTRIBUTES);
        } catch (IOException e) {
            log.error("Unable to copy " + source.getPath() + " to " + directory.getPath() + ": " + e.getMessage());
        }
    }

    /**
     * Reads a whole text file, in the file encoding of the network (ParserParameters).
     *
     * @param fileName the file
     * @return its text
     * @throws IOException when the file cannot be read
     */
    public static String loadFileInfo(String fileName) throws IOException {
        if (fileName == null) {
            throw new IOException("No file name given");
        }
        byte[] bytes = Files.readAllBytes(new File(fileName).toPath());
        return new String(bytes, getCharset(null));
    }

    /**
     * Saves a text to a file, replacing its content. Missing parent directories are created.
     *
     * @param fileName the file
     * @param encoding the character encoding, e.g. "UTF-8" (null gives the network's encoding)
     * @param text the text (null saves an empty file)
     * @throws IOException when the file cannot be written or the encoding is unknown
     */
    public static void saveToFile(String fileName, String encoding, String text) throws IOException {
        if (fileName == null) {
            throw new IOException("No file name given");
        }
        if (encoding != null && !isSupported(encoding)) {
            throw new IOException("Unsupported encoding " + encoding);
        }
        File file = new File(fileName);
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Unable to create the directory " + parent.getPath());
        }
        Files.write(file.toPath(), (text == null ? "" : text).getBytes(getCharset(encoding)));
    }

    /**
     * The given encoding, else the network's file encoding, else UTF-8.
     */
    private static Charset getCharset(String encoding) {
        if (encoding == null) {
            try {
                encoding = ParserParameters.getFileEncoding();
            } catch (RuntimeException e) {
                encoding = null;
            }
        }
        if (encoding == null || !isSupported(encoding)) {
            encoding = DEFAULT_ENCODING;
        }
        return Charset.forName(encoding);
    }

    private static boolean isSupported(String encoding) {
        try {
            return Charset.isSupported(encoding);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
