package com.miretra.core.nlp.text;

/**
 * A word of a text input: its text as typed, its lower-case form, its position among the tokens
 * and its character offsets in the input.
 */
public class TextToken {
    private String text;
    private String lowerCase;
    private int position;
    private int start;
    private int end;

    /** Creates an empty token. */
    public TextToken() {
        this("", 0, 0, 0);
    }

    /**
     * Creates a token.
     *
     * @param text the token text as typed
     * @param position the position of the token (0-based)
     * @param start the offset of its first character in the input
     * @param end the offset after its last character
     */
    public TextToken(String text, int position, int start, int end) {
        this.text = text;
        this.lowerCase = text.toLowerCase();
        this.position = position;
        this.start = start;
        this.end = end;
    }

    /** Returns the token in lower case. */
    public String getLowerCase() {
        return lowerCase;
    }

    /** Returns the token as typed. */
    public String getText() {
        return text;
    }

    /** Returns the position of the token (0-based). */
    public int getPosition() {
        return position;
    }

    /** Returns the offset of the first character in the input. */
    public int getStart() {
        return start;
    }

    /** Returns the offset after the last character in the input. */
    public int getEnd() {
        return end;
    }

    public String toString() {
        return text;
    }
}
