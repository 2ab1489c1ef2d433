package com.miretra.templates;

import java.util.List;

/**
 * Reads the tokens of a TemplateTokenizer one after the other. The current token is the one at
 * the token index. expect() skips comments and white space on both sides of the token it
 * accepts, so after it the current token is the next meaningful one; getNextToken() and
 * getToken(index) move without skipping anything.
 */
public class TokenManager {

    private final List tokens;
    private int index = 0;

    TokenManager(List tokens) {
        this.tokens = tokens;
    }

    /**
     * Skips comments and white space, then accepts the current token if it is of the given kind
     * (a Token kind constant, or several of them or-ed together) and moves past it and past the
     * comments and white space that follow it.
     * @return the accepted token
     * @throws TemplateParseException when the current token is of another kind or the text ends
     */
    public Token expect(int kind) throws TemplateParseException {
        Token token = skipCommentsAndWhiteSpace();
        if (token == null || (token.getKind() & kind) == 0) {
            throw error(describeKind(kind));
        }
        accept();
        return token;
    }

    /**
     * Like expect(kind), but the token must also have exactly the given text.
     * @return the accepted token
     * @throws TemplateParseException when the current token is not the expected one
     */
    public Token expect(int kind, String text) throws TemplateParseException {
        Token token = skipCommentsAndWhiteSpace();
        if (token == null || (token.getKind() & kind) == 0 || !token.toString().equals(text)) {
            throw error("'" + text + "'");
        }
        accept();
        return token;
    }

    /**
     * Moves past the comments and white space at the current position.
     * @return the text that was skipped, as written
     */
    public String getCommentsAndWhiteSpace() {
        StringBuffer skipped = new StringBuffer();
        while (index < tokens.size() && token(index).isCommentOrWhiteSpace()) {
            skipped.append(token(index).toString());
            index++;
        }
        return skipped.toString();
    }

    /**
     * Returns the token at the token index, or null at the end of the text.
     */
    public Token getCurrentToken() {
        return index < tokens.size() ? token(index) : null;
    }

    /**
     * Moves to the next token (which may be white space or a comment).
     */
    public void getNextToken() {
        if (index < tokens.size()) {
            index++;
        }
    }

    /**
     * Moves to the token with the given index and returns it (null past the end). Passing a
     * value returned earlier by getTokenIndex() goes back to that point.
     */
    public Token getToken(int tokenIndex) {
        index = Math.max(0, Math.min(tokenIndex, tokens.size()));
        return getCurrentToken();
    }

    /**
     * Returns the index of the current token.
     */
    public int getTokenIndex() {
        return index;
    }

    /**
     * Moves past the comments and white space at the current position.
     * @return the token then current, or null when only comments and white space were left
     */
    public Token skipCommentsAndWhiteSpace() {
        getCommentsAndWhiteSpace();
        return getCurrentToken();
    }

    /** Returns the token with the given index without moving (null when out of range). */
    Token peek(int tokenIndex) {
        return (tokenIndex >= 0 && tokenIndex < tokens.size()) ? token(tokenIndex) : null;
    }

    /** Returns the number of tokens. */
    int size() {
        return tokens.size();
    }

    /**
     * Builds the exception for an unexpected current token (or for the end of the text).
     * @param expected what was expected, for the message
     */
    TemplateParseException error(String expected) {
        Token token = skipCommentsAndWhiteSpace();
        if (token == null) {
            return new TemplateParseException("Expected " + expected + " but the text ended",
                    "", endPosition());
        }
        return new TemplateParseException("Expected " + expected + " but found '" + token
                + "' at offset " + token.getPosition(), token.toString(), token.getPosition());
    }

    /** Returns the offset just after the last token. */
    int endPosition() {
        if (tokens.isEmpty()) {
            return 0;
        }
        Token last = token(tokens.size() - 1);
        return last.getPosition() + last.toString().length();
    }

    private void accept() {
        index++;
        getCommentsAndWhiteSpace();
    }

    private Token token(int i) {
        return (Token) tokens.get(i);
    }

    private static String describeKind(int kind) {
        StringBuffer sb = new StringBuffer();
        if ((kind & Token.SYMBOL) != 0) {
            sb.append("a symbol");
        }
        if ((kind & Token.IDENTIFIER) != 0) {
            sb.append(sb.length() > 0 ? " or " : "").append("an identifier or number");
        }
        if ((kind & Token.QUOTED) != 0) {
            sb.append(sb.length() > 0 ? " or " : "").append("a quoted string");
        }
        return sb.length() > 0 ? sb.toString() : "a token";
    }
}
