package com.miretra.core.nlp.text;

import com.miretra.exceptions.DataSourceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The synonyms an agent's token matching uses: for each target (a lower-case word or phrase)
 * the list of its synonyms. This table lives in memory only; FileBasedSynonymTable keeps its
 * entries in a synonym file.
 */
public class SynonymTable {

    private final Map entries = new LinkedHashMap();

    /**
     * Creates an empty table.
     */
    public SynonymTable() {
    }

    /**
     * Adds the entries of a synonym list: new targets are added, and the synonyms of known
     * targets are added to theirs.
     * @throws DataSourceException when the table cannot be read
     */
    public void addSynonyms(SynonymList synonyms) throws DataSourceException {
        Map table = entries();
        for (Iterator it = synonyms.getTargets().iterator(); it.hasNext();) {
            String target = (String) it.next();
            List list = (List) table.get(target);
            if (list == null) {
                list = new ArrayList();
                table.put(target, list);
            }
            List added = synonyms.getSynonyms(target);
            for (int i = 0; i < added.size(); i++) {
                if (!list.contains(added.get(i))) {
                    list.add(added.get(i));
                }
            }
        }
    }

    /**
     * Returns the entry of a target (looked up lower-case), or null when the table has none.
     * @throws DataSourceException when the table cannot be read
     */
    public SynonymList getSynonyms(String word) throws DataSourceException {
        if (word == null) {
            return null;
        }
        String target = SynonymList.normalize(word);
        List synonyms = (List) entries().get(target);
        if (synonyms == null) {
            return null;
        }
        SynonymList result = new SynonymList();
        result.addTarget(target);
        for (int i = 0; i < synonyms.size(); i++) {
            result.add(target, (String) synonyms.get(i));
        }
        return result;
    }

    /**
     * Removes the entry of a target (looked up lower-case).
     * @throws DataSourceException when the table cannot be read
     */
    public void removeSynonyms(String word) throws DataSourceException {
        if (word != null) {
            entries().remove(SynonymList.normalize(word));
        }
    }

    /**
     * Makes the changes permanent; an in-memory table has nothing to do.
     * @throws DataSourceException when the table cannot be written
     */
    public void save() throws DataSourceException {
    }

    /**
     * Returns the entries, one line each, in the synonym file syntax.
     */
    public String toString() {
        try {
            return SynonymList.format(entries());
        } catch (DataSourceException e) {
            return "Cannot read the synonym table: " + e.getMessage();
        }
    }

    /**
     * Returns the live map of the entries (target -> List of synonyms).
     * @throws DataSourceException when the entries cannot be read
     */
    protected Map entries() throws DataSourceException {
        return entries;
    }
}
