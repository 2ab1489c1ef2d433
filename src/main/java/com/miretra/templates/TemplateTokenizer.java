package com.miretra.templates;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a text into tokens (see Token for the kinds): identifiers and numbers, single-quoted
 * strings (a backslash escapes the next character, so \\ and \' stay inside the string), //
 * and slash-star comments, white space, and single-character symbols. The template parser and
 * the admin console both read the tokens through the TokenManager.
 */
public class TemplateTokenizer {

    private final List tokens = new ArrayList();

    /**
     * Tokenizes the given text (null is read as an empty text).
     */
    public TemplateTokenizer(String text) {
        tokenize(text == null ? "" : text);
    }

    /**
     * Returns a new token manager positioned on the first token.
     */
    public TokenManager getTokenManager() {
        return new TokenManager(tokens);
    }

    private void tokenize(String text) {
        int length = text.length();
        int i = 0;
        while (i < length) {
            char c = text.charAt(i);
            int start = i;
            int kind;
            if (Character.isWhitespace(c)) {
                while (i < length && Character.isWhitespace(text.charAt(i))) {
                    i++;
                }
                kind = Token.WHITESPACE;
            } else if (isIdentifierChar(c)) {
                while (i < length && isIdentifierChar(text.charAt(i))) {
                    i++;
                }
                kind = Token.IDENTIFIER;
            } else if (c == '\'') {
                kind = Token.INVALID;
                i++;
                while (i < length) {
                    char d = text.charAt(i);
                    if (d == '\\' && i + 1 < length) {
                        i += 2;
                    } else if (d == '\'') {
                        i++;
                        kind = Token.QUOTED;
                        break;
                    } else if (d == '\n' || d == '\r') {
                        // a string ends on its own line
                        break;
                    } else {
                        i++;
                    }
                }
            } else if (c == '/' && i + 1 < length && text.charAt(i + 1) == '/') {
                while (i < length && text.charAt(i) != '\n' && text.charAt(i) != '\r') {
                    i++;
                }
                kind = Token.COMMENT;
            } else if (c == '/' && i + 1 < length && text.charAt(i + 1) == '*') {
                int end = text.indexOf("*/", i + 2);
                i = (end < 0) ? length : end + 2;
                kind = (end < 0) ? Token.INVALID : Token.COMMENT;
            } else {
                i++;
                kind = Token.SYMBOL;
            }
            tokens.add(new Token(kind, text.substring(start, i), start));
        }
    }

    private static boolean isIdentifierChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }
}
