package com.miretra.core.nlp.text;

import com.miretra.core.converter.policyparser.ParseException;
import com.miretra.core.kernel.RunParameters;
import com.miretra.exceptions.DataSourceException;
import com.miretra.utils.log.LogManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A synonym table kept in a synonym file (UTF-8, see SynonymList for the syntax). The source is
 * relative to the agent's directory (its DomainDefaults location, else the working directory),
 * or to the resources library (RunParameters.getResourcesDirectory()) when the table is a
 * library copy; an absolute source is used as it is. The file is read on first use and again
 * when it changes on disk; tables with the same file share their entries, so a change made
 * through one is seen by all. A missing file reads as an empty table.
 */
public class FileBasedSynonymTable extends SynonymTable {

    private static LogManager log = new LogManager(FileBasedSynonymTable.class);

    /** Normalized absolute path -> Store. */
    private static final Map stores = new HashMap();

    private String source = null;
    private boolean isLibraryCopy = false;
    private DomainDefaults domainDefaults = null;

    /**
     * Creates a table without a source.
     */
    public FileBasedSynonymTable() {
    }

    /**
     * Returns whether the source is relative to the resources library.
     */
    public boolean getIsLibraryCopy() {
        return isLibraryCopy;
    }

    /**
     * Sets whether the source is relative to the resources library.
     */
    public void setIsLibraryCopy(boolean isLibraryCopy) {
        this.isLibraryCopy = isLibraryCopy;
    }

    /**
     * Returns the source: the synonym file name as given (normally relative).
     */
    public String getSource() {
        return source;
    }

    /**
     * Sets the source: the synonym file name, relative to the agent's directory or the library.
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Sets the defaults of the agent's domain, whose location the source is relative to.
     */
    public void setDomainDefaults(DomainDefaults defaults) {
        this.domainDefaults = defaults;
    }

    /**
     * Returns the full path of the synonym file, or null when there is no source.
     */
    public String getSourcePath() {
        if (source == null || source.trim().length() == 0) {
            return null;
        }
        if (new File(source).isAbsolute()) {
            return source;
        }
        if (isLibraryCopy) {
            return RunParameters.compressRelativePaths(RunParameters.getResourcesDirectory() + source);
        }
        String location = (domainDefaults != null) ? domainDefaults.getLocation() : null;
        if (location == null) {
            location = RunParameters.getWorkingDirectory();
        }
        return RunParameters.compressRelativePaths(RunParameters.addFileSeperator(location) + source);
    }

    /**
     * Returns the text of the synonym file.
     * @throws DataSourceException when there is no source or the file cannot be read
     */
    public String loadToString() throws DataSourceException {
        File file = requireFile();
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new DataSourceException("Cannot read synonym file " + file.getPath() + ": " + e.getMessage(), e);
        }
    }

    /**
     * Reads the synonym file now.
     * @throws DataSourceException when there is no source or the file cannot be read
     */
    public void open() throws DataSourceException {
        File file = requireFile();
        synchronized (stores) {
            stores.remove(key(file));
        }
        entries();
    }

    /**
     * Writes the given text as the synonym file and reads the table from it.
     * @throws DataSourceException when there is no source or the file cannot be written
     */
    public void saveFromString(String text) throws DataSourceException {
        File file = fileOrFail();
        write(file, text == null ? "" : text);
        synchronized (stores) {
            stores.remove(key(file));
        }
    }

    /**
     * Writes the entries of the table to the synonym file. The comments, blank lines and
     * unreadable lines of the file stay where they are; each entry line is rewritten with the
     * current synonyms of its target (or dropped when the target was removed), and new targets
     * are added at the end, one line each.
     * @throws DataSourceException when there is no source or the file cannot be written
     */
    public void save() throws DataSourceException {
        File file = fileOrFail();
        synchronized (stores) {
            Store store = store(file);
            StringBuffer text = new StringBuffer();
            Set written = new HashSet();
            if (file.exists()) {
                String[] lines = loadToString().split("\r\n|\r|\n");
                for (int i = 0; i < lines.length; i++) {
                    String line = lines[i].trim();
                    if (line.length() == 0 || line.startsWith("#")) {
                        text.append(lines[i]).append('\n');
                        continue;
                    }
                    try {
                        SynonymList list = new SynonymList(line, file.getPath());
                        for (Iterator it = list.getTargets().iterator(); it.hasNext();) {
                            appendEntry(text, store.entries, (String) it.next(), written);
                        }
                    } catch (ParseException e) {
                        text.append(lines[i]).append('\n');
                    }
                }
            }
            for (Iterator it = store.entries.keySet().iterator(); it.hasNext();) {
                appendEntry(text, store.entries, (String) it.next(), written);
            }
            write(file, text.toString());
            store.lastModified = file.lastModified();
        }
    }

    /** Appends the line of a target of the table, unless it was written or is gone. */
    private static void appendEntry(StringBuffer text, Map entries, String target, Set written) {
        if (entries.containsKey(target) && written.add(target)) {
            Map one = new LinkedHashMap();
            one.put(target, entries.get(target));
            text.append(SynonymList.format(one));
        }
    }

    /**
     * Returns the shared entries of the synonym file (empty without a source).
     */
    protected Map entries() throws DataSourceException {
        String path = getSourcePath();
        if (path == null) {
            return new LinkedHashMap();
        }
        synchronized (stores) {
            return store(new File(path)).entries;
        }
    }

    /** Returns the store of a file, reading the file when it is new or changed. */
    private Store store(File file) throws DataSourceException {
        String key = key(file);
        Store store = (Store) stores.get(key);
        long modified = file.exists() ? file.lastModified() : 0L;
        if (store == null || store.lastModified != modified) {
            store = new Store();
            store.lastModified = modified;
            if (file.exists()) {
                read(file, store.entries);
            }
            stores.put(key, store);
        }
        return store;
    }

    /** Reads the entries of a file; a line that is not an entry is logged and skipped. */
    private static void read(File file, Map entries) throws DataSourceException {
        String text;
        try {
            text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new DataSourceException("Cannot read synonym file " + file.getPath() + ": " + e.getMessage(), e);
        }
        String[] lines = text.split("\r\n|\r|\n");
        for (int i = 0; i < lines.length; i++) {
            SynonymList list;
            try {
                list = new SynonymList(lines[i], file.getPath());
            } catch (ParseException e) {
                log.warn("Line " + (i + 1) + " of " + file.getPath() + " skipped: " + e.getMessage());
                continue;
            }
            for (Iterator it = list.getTargets().iterator(); it.hasNext();) {
                String target = (String) it.next();
                List synonyms = (List) entries.get(target);
                if (synonyms == null) {
                    synonyms = new java.util.ArrayList();
                    entries.put(target, synonyms);
                }
                List more = list.getSynonyms(target);
                for (int j = 0; j < more.size(); j++) {
                    if (!synonyms.contains(more.get(j))) {
                        synonyms.add(more.get(j));
                    }
                }
            }
        }
    }

    private static void write(File file, String text) throws DataSourceException {
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new DataSourceException("Cannot write synonym file " + file.getPath() + ": " + e.getMessage(), e);
        }
    }

    private File fileOrFail() throws DataSourceException {
        String path = getSourcePath();
        if (path == null) {
            throw new DataSourceException("No synonym file given");
        }
        return new File(path);
    }

    private File requireFile() throws DataSourceException {
        File file = fileOrFail();
        if (!file.isFile()) {
            throw new DataSourceException("Synonym file " + file.getPath() + " not found");
        }
        return file;
    }

    private static String key(File file) {
        return file.getAbsoluteFile().toPath().normalize().toString();
    }

    /** The entries read from one file, and the modification time they were read at. */
    private static class Store {
        final Map entries = new LinkedHashMap();
        long lastModified;
    }
}
