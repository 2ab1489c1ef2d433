package com.miretra.templates;

/**
 * A token of a template text (or of an admin console command), produced by TemplateTokenizer.
 * A token knows its kind, its text exactly as written (quoted strings keep their quotes and
 * escapes) and the offset of its first character in the tokenized text.
 */
public class Token {

    /** A single punctuation character, such as '.', ',', '=', ';', '$', '[' or ':'. */
    public static final int SYMBOL = 1;

    /** A run of letters, digits and underscores: an identifier or a number. */
    public static final int IDENTIFIER = 2;

    /** A single-quoted string; inside it a backslash escapes the next character. */
    public static final int QUOTED = 4;

    /** A run of white space. */
    public static final int WHITESPACE = 8;

    /** A comment: from // to the end of the line, or from slash-star to star-slash. */
    public static final int COMMENT = 16;

    /** Text that cannot start any token, such as a quoted string without its closing quote. */
    public static final int INVALID = 32;

    private final int kind;
    private final String text;
    private final int position;

    /**
     * Creates a token.
     * @param kind one of the kind constants
     * @param text the text of the token as written
     * @param position offset of the token in the tokenized text
     */
    public Token(int kind, String text, int position) {
        this.kind = kind;
        this.text = text;
        this.position = position;
    }

    /**
     * Returns the kind of the token (one of the kind constants).
     */
    public int getKind() {
        return kind;
    }

    /**
     * Returns the offset of the first character of the token in the tokenized text.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Returns true for white space and comments.
     */
    public boolean isCommentOrWhiteSpace() {
        return kind == WHITESPACE || kind == COMMENT;
    }

    /**
     * Returns the text of the token as written.
     */
    public String toString() {
        return text;
    }
}
