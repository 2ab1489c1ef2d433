package com.miretra.core.nlp.text;

import java.util.*;

/**
 * A text input split into tokens. A token is a run of letters, digits and underscores; every
 * other character separates tokens. Tokens compare in lower case.
 */
public class TextInput extends Input {
    private TextToken[] tokens;

    /** Creates an empty input. */
    public TextInput() {
        this("");
    }

    /**
     * Tokenises a text.
     *
     * @param text the input text
     */
    public TextInput(String text) {
        this.text = text == null ? "" : text;
        List list = new ArrayList();
        int i = 0;
        int n = this.text.length();
        while (i < n) {
            while (i < n && !isTokenChar(this.text.charAt(i))) {
                i++;
            }
            int start = i;
            while (i < n && isTokenChar(this.text.charAt(i))) {
                i++;
            }
            if (i > start) {
                list.add(new TextToken(this.text.substring(start, i), list.size(), start, i));
            }
        }
        tokens = (TextToken[]) list.toArray(new TextToken[list.size()]);
    }

    /** Returns the tokens (a TextToken array). */
    public TextToken[] getTokens() {
        return tokens;
    }

    /** Returns the number of tokens. */
    public int size() {
        return tokens.length;
    }

    /**
     * Returns true if the token at a position is one of the network's common words, which do not
     * count for coverage.
     */
    public boolean isCommonWord(int position) {
        return ParserParameters.getCommonWords().contains(tokens[position].getLowerCase());
    }

    /**
     * Returns the lower-case tokens of a text (used to match quoted policy tokens).
     */
    public static String[] lowerCaseTokens(String text) {
        TextToken[] t = new TextInput(text).getTokens();
        String[] result = new String[t.length];
        for (int i = 0; i < t.length; i++) {
            result[i] = t[i].getLowerCase();
        }
        return result;
    }

    private static boolean isTokenChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }
}
