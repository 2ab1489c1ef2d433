package com.miretra.liveInterpretation;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Looks up the words of an input in live data. Runs of 1 to MaxAdjacentTokens adjacent tokens
 * (each at least MinTokenSize characters long) are compared, ignoring case, with the values of
 * the search fields of the data, by the match type: 0 the value contains the words, 1 the value
 * is the words, 2 the value starts with them, 3 it ends with them. A record that matches gives
 * its return fields, each under the tag of its definition.
 * <p>
 * Subclasses give the data: they implement lookup (the records matching some words) and
 * getValues (the searchable values). Matchers are beans: their persistent properties are
 * getPropertyNames().
 */
public class LiveInterpretationMatcher {

    /** Property name of the matcher's name. */
    public static final String MATCHER_NAME = "MatcherName";

    /** Property name of the match type (0 substring, 1 exact, 2 prefix, 3 suffix). */
    public static final String MATCH_TYPE = "MatchType";

    /** Property name of the minimum size of a token looked up (at least 1). */
    public static final String MIN_TOKEN_SIZE = "MinTokenSize";

    /** Property name of the maximum number of adjacent tokens looked up together (1 to 10). */
    public static final String MAX_ADJACENT_TOKENS = "MaxAdjacentTokens";

    /** Match type: the value contains the words. */
    public static final int SUBSTRING_MATCH = 0;

    /** Match type: the value is the words. */
    public static final int EXACT_MATCH = 1;

    /** Match type: the value starts with the words. */
    public static final int PREFIX_MATCH = 2;

    /** Match type: the value ends with the words. */
    public static final int SUFFIX_MATCH = 3;

    private String matcherName = "";
    private int matchType = EXACT_MATCH;
    private int minTokenSize = 1;
    private int maxAdjacentTokens = 3;
    private LiveInterpretationDefintionStore store = new LiveInterpretationDefintionStore();

    /**
     * A run of input tokens that matched a record.
     */
    public static class Match {
        private final int start;
        private final int end;
        private final String text;
        private final List fields;

        /**
         * Creates a match.
         *
         * @param start  the position of the first token
         * @param end    the position after the last token
         * @param text   the matched words
         * @param fields the returned fields: String[2] {tag, value}
         */
        public Match(int start, int end, String text, List fields) {
            this.start = start;
            this.end = end;
            this.text = text;
            this.fields = fields;
        }

        /** Returns the position of the first matched token. */
        public int getStart() {
            return start;
        }

        /** Returns the position after the last matched token. */
        public int getEnd() {
            return end;
        }

        /** Returns the matched words. */
        public String getText() {
            return text;
        }

        /** Returns the returned fields: String[2] {tag, value}. */
        public List getFields() {
            return fields;
        }
    }

    /**
     * Creates a matcher with no definitions (bean constructor).
     */
    public LiveInterpretationMatcher() {
    }

    /**
     * Returns the names of the persistent properties, in the order the editor shows them.
     */
    public Vector getPropertyNames() {
        Vector names = new Vector();
        names.add(MATCHER_NAME);
        names.add(MATCH_TYPE);
        names.add(MIN_TOKEN_SIZE);
        names.add(MAX_ADJACENT_TOKENS);
        names.add(LiveInterpretationDefintionStore.class.getName().substring(
                LiveInterpretationDefintionStore.class.getName().lastIndexOf('.') + 1));
        return names;
    }

    public String getMatcherName() {
        return matcherName;
    }

    public void setMatcherName(String matcherName) {
        this.matcherName = (matcherName == null) ? "" : matcherName.trim();
    }

    /** Returns the match type: 0 substring, 1 exact, 2 prefix, 3 suffix. */
    public int getMatchType() {
        return matchType;
    }

    /**
     * Sets the match type: 0 substring, 1 exact, 2 prefix, 3 suffix (others give exact).
     */
    public void setMatchType(int matchType) {
        this.matchType = (matchType < SUBSTRING_MATCH || matchType > SUFFIX_MATCH) ? EXACT_MATCH : matchType;
    }

    public int getMinTokenSize() {
        return minTokenSize;
    }

    /** Sets the minimum size of a looked-up token (at least 1). */
    public void setMinTokenSize(int minTokenSize) {
        this.minTokenSize = Math.max(1, minTokenSize);
    }

    public int getMaxAdjacentTokens() {
        return maxAdjacentTokens;
    }

    /** Sets the maximum number of adjacent tokens looked up together (1 to 10). */
    public void setMaxAdjacentTokens(int maxAdjacentTokens) {
        this.maxAdjacentTokens = Math.max(1, Math.min(10, maxAdjacentTokens));
    }

    public LiveInterpretationDefintionStore getLiveInterpretationDefintionStore() {
        return store;
    }

    public void setLiveInterpretationDefintionStore(LiveInterpretationDefintionStore store) {
        this.store = (store == null) ? new LiveInterpretationDefintionStore() : store;
        definitionsChanged();
    }

    /**
     * Returns the title of the search-field column of the editor.
     */
    public String getSearchFieldName() {
        return "Search field";
    }

    /**
     * Returns the title of the return-field column of the editor.
     */
    public String getReturnFieldName() {
        return "Return tag";
    }

    /**
     * Finds the runs of tokens that match records. Every run that matches is returned (runs may
     * overlap), longest runs first, then by position.
     *
     * @param tokens the lower-case tokens of the input
     * @return a new List of Match
     */
    public List match(String[] tokens) {
        List matches = new ArrayList();
        if (tokens == null) {
            return matches;
        }
        for (int length = Math.min(maxAdjacentTokens, tokens.length); length >= 1; length--) {
            for (int start = 0; start + length <= tokens.length; start++) {
                boolean sizeOk = true;
                StringBuffer phrase = new StringBuffer();
                for (int k = start; k < start + length; k++) {
                    if (tokens[k].length() < minTokenSize) {
                        sizeOk = false;
                        break;
                    }
                    if (phrase.length() > 0) {
                        phrase.append(' ');
                    }
                    phrase.append(tokens[k]);
                }
                if (!sizeOk) {
                    continue;
                }
                List records = lookup(phrase.toString());
                for (int r = 0; r < records.size(); r++) {
                    matches.add(new Match(start, start + length, phrase.toString(), (List) records.get(r)));
                }
            }
        }
        return matches;
    }

    /**
     * Returns the records that match some words: a List of records, each a List of String[2]
     * {tag, value}. The base matcher has no data and returns an empty list.
     *
     * @param words the lower-case words, separated by single spaces
     */
    protected List lookup(String words) {
        return new ArrayList();
    }

    /**
     * Returns the values of the search fields of the data (for input suggestions). The base
     * matcher has no data and returns an empty list.
     */
    public List getValues() {
        return new ArrayList();
    }

    /**
     * Called when the definitions are replaced, so that subclasses drop what they derived.
     */
    protected void definitionsChanged() {
    }

    /**
     * Returns true when a value of the data matches some words by the match type, ignoring case
     * and extra blanks.
     *
     * @param value the value of the data
     * @param words the lower-case words, separated by single spaces
     */
    protected boolean matches(String value, String words) {
        if (value == null) {
            return false;
        }
        String normalized = normalize(value);
        switch (matchType) {
            case SUBSTRING_MATCH:
                return normalized.indexOf(words) >= 0;
            case PREFIX_MATCH:
                return normalized.startsWith(words);
            case SUFFIX_MATCH:
                return normalized.endsWith(words);
            default:
                return normalized.equals(words);
        }
    }

    /**
     * Returns a text in lower case with its runs of non-word characters replaced by single
     * spaces, as input tokens are joined.
     */
    protected static String normalize(String text) {
        StringBuffer buffer = new StringBuffer();
        boolean gap = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '_') {
                if (gap && buffer.length() > 0) {
                    buffer.append(' ');
                }
                buffer.append(Character.toLowerCase(c));
                gap = false;
            } else {
                gap = true;
            }
        }
        return buffer.toString();
    }

    /** Returns the matcher's name. */
    public String toString() {
        return matcherName;
    }
}
