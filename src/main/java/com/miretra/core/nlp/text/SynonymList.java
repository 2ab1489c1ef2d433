package com.miretra.core.nlp.text;

import com.miretra.core.converter.policyparser.ParseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Synonym entries parsed from text in the synonym file syntax: one entry per line (or entries
 * separated by ';'), written <code>target: synonym, synonym, 'multi word synonym'</code>; a
 * target or synonym may be single-quoted (a backslash escapes the next character). Blank
 * entries and lines starting with # are ignored. Targets and synonyms are kept lower-case,
 * with their words separated by single spaces.
 */
public class SynonymList {

    /** target -> List of synonyms, in the order read. */
    private final Map entries = new LinkedHashMap();

    /**
     * Creates an empty list.
     */
    public SynonymList() {
    }

    /**
     * Parses synonym entries.
     * @param synonyms the text of the entries
     * @param source the synonym file the entries are meant for (may be null)
     * @throws ParseException when an entry has no "target:" or an unterminated quote
     */
    public SynonymList(String synonyms, String source) throws ParseException {
        List lines = split(synonyms == null ? "" : synonyms, "\n\r;", false);
        for (int i = 0; i < lines.size(); i++) {
            String line = ((String) lines.get(i)).trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            List parts = split(line, ":", true);
            if (parts.size() < 2) {
                throw new ParseException("Synonym entry without 'target:' in "
                        + (source == null ? "" : source + ": ") + line);
            }
            String target = normalize(unquote((String) parts.get(0), line));
            if (target.length() == 0) {
                throw new ParseException("Synonym entry without a target: " + line);
            }
            addTarget(target);
            List synonymTexts = split((String) parts.get(1), ",", false);
            for (int j = 0; j < synonymTexts.size(); j++) {
                String synonym = normalize(unquote((String) synonymTexts.get(j), line));
                if (synonym.length() > 0) {
                    add(target, synonym);
                }
            }
        }
    }

    /**
     * Returns the targets of the entries (lower-case).
     */
    public Set getTargets() {
        return Collections.unmodifiableSet(entries.keySet());
    }

    /**
     * Returns the synonyms of a target (lower-case phrases), or null when the list has no entry
     * for it.
     */
    public List getSynonyms(String target) {
        List synonyms = (target == null) ? null : (List) entries.get(normalize(target));
        return (synonyms == null) ? null : Collections.unmodifiableList(synonyms);
    }

    /**
     * Returns the entries, one line each.
     */
    public String toString() {
        return format(entries);
    }

    /** Adds an entry for the target if it has none. */
    void addTarget(String target) {
        if (!entries.containsKey(target)) {
            entries.put(target, new ArrayList());
        }
    }

    /** Adds a synonym (already normalized) to a target (already normalized). */
    void add(String target, String synonym) {
        addTarget(target);
        List synonyms = (List) entries.get(target);
        if (!synonyms.contains(synonym) && !synonym.equals(target)) {
            synonyms.add(synonym);
        }
    }

    /** Lower-cases a phrase and separates its words by single spaces. */
    static String normalize(String phrase) {
        return phrase.trim().replaceAll("\\s+", " ").toLowerCase();
    }

    /** Writes entries (target -> List of synonyms) one line each, in the file syntax. */
    static String format(Map entries) {
        StringBuffer sb = new StringBuffer();
        for (java.util.Iterator it = entries.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            sb.append(quoteIfNeeded((String) entry.getKey())).append(':');
            List synonyms = (List) entry.getValue();
            for (int i = 0; i < synonyms.size(); i++) {
                sb.append(i == 0 ? " " : ", ").append(quoteIfNeeded((String) synonyms.get(i)));
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    private static String quoteIfNeeded(String phrase) {
        for (int i = 0; i < phrase.length(); i++) {
            if (" :;,#'\\".indexOf(phrase.charAt(i)) >= 0) {
                return "'" + phrase.replace("\\", "\\\\").replace("'", "\\'") + "'";
            }
        }
        return phrase;
    }

    /** Removes the quotes of a quoted phrase (and undoes its escapes); plain text is kept. */
    private static String unquote(String text, String line) throws ParseException {
        String t = text.trim();
        if (!t.startsWith("'")) {
            return t;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 1; i < t.length(); i++) {
            char c = t.charAt(i);
            if (c == '\\' && i + 1 < t.length()) {
                sb.append(t.charAt(++i));
            } else if (c == '\'') {
                if (t.substring(i + 1).trim().length() > 0) {
                    throw new ParseException("Unexpected text after a quoted phrase in: " + line);
                }
                return sb.toString();
            } else {
                sb.append(c);
            }
        }
        throw new ParseException("Unterminated quote in synonym entry: " + line);
    }

    /**
     * Splits text at the given separator characters found outside quotes.
     * @param firstOnly split at the first separator only
     */
    private static List split(String text, String separators, boolean firstOnly) {
        List parts = new ArrayList();
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quoted && c == '\\') {
                i++;
            } else if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && separators.indexOf(c) >= 0 && !(firstOnly && parts.size() > 0)) {
                parts.add(text.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(text.substring(start));
        return parts;
    }
}
