/*
 * Turns policy text into a Vector of PolicyInfo objects with a one-token lookahead scanner and
 * recursive descent methods that build Condition trees and fill each policy's sections. The
 * scanner, the parse methods and the raw-text scans in the section code all share pos, lookahead
 * and the comment buffer: pos may only be moved by hand while lookahead is null, or peek would
 * return a token from the old position. Comments met while scanning pile up in the buffer and are
 * attached to the next policy. Errors are built from the offending token's offset and text.
 */
package com.miretra.core.converter.policyparser;

import java.text.ParseException;
import java.util.*;
import com.miretra.core.converter.ActionInfo;
import com.miretra.core.converter.Condition;
import com.miretra.core.converter.PolicyInfo;

/**
 * Parser of the policy language of AASAPAgents (a tokenizer and a recursive descent parser):
 * <pre>
 * policies    := { comment* policy } [';']        empty text or a lone ';' = no policies
 * policy      := ID ':' [condition] { section } ';'
 * section     := '{' key ':' value '}'
 * condition   := conjunction { '|' conjunction } [ '|' ]     (a trailing '|' adds nothing)
 * conjunction := repeat { '&amp;' repeat }
 * repeat      := term [ '+' ]
 * term        := QUOTED | ID | '(' condition ')'
 * </pre>
 * Keys: attributes, priority, action, ambiguity action, unknown action, xml-tag, xml-type,
 * continuation, join style, title. Comments are written <code>/* ... *&#47;</code> or
 * <code>// ...</code> to the end of the line. Errors are java.text.ParseExceptions whose message
 * reads <code>Parse error at line n, column m. Encountered " &lt;KIND&gt; " token "text". Was
 * expecting: ...</code>: the offending text is between the third and fourth double quote, columns
 * count from 1 and a tab counts as one column.
 */
public class AASAPPolicyParser1 {
    private static final int EOF = 0;
    private static final int IDENT = 1;
    private static final int QUOTED = 2;
    private static final int INTEGER = 3;
    private static final int SYMBOL = 4;
    private static final int CHARACTER = 5;
    /**
     * Indexed by the kind constants above, so the order here must match their values.
     */
    private static final String[] KIND_NAMES = {"EOF", "IDENT", "QUOTED", "INTEGER", "SYMBOL", "CHARACTER"};
    /**
     * Characters listed here scan as SYMBOL tokens; any other single character becomes a CHARACTER
     * token, which the is() test never matches.
     */
    private static final String SYMBOLS = ":;|&+(){},*";

    private final String text;
    /**
     * Index of the next character the scanner has not read; while lookahead is set, pos already
     * lies past that token.
     */
    private int pos = 0;
    private Token lookahead;
    private StringBuffer comments = new StringBuffer();

    /** Creates a parser of an empty text. */
    public AASAPPolicyParser1() {
        this("");
    }

    /**
     * Creates a parser.
     *
     * @param text the policy text
     */
    public AASAPPolicyParser1(String text) {
        // A null text parses like an empty one, giving an empty Vector.
        this.text = text == null ? "" : text;
    }

    /**
     * Maps a 1-based column, as given in error messages (a tab counts as one column), to an index
     * in the text of the line.
     */
    public static int absoluteColIndex(String lineText, int column) {
        // Clamps to the line: column 0 or less gives 0, and column 5 of "abc" gives 3.
        int length = lineText == null ? 0 : lineText.length();
        return Math.max(0, Math.min(column - 1, length));
    }

    /**
     * Parses the whole text.
     *
     * @return the PolicyInfo objects in text order
     * @throws ParseException on malformed text
     */
    public Vector parsePolicies() throws ParseException {
        Vector policies = new Vector();
        Set ids = new HashSet();
        while (true) {
            // Stray ';' between policies are skipped, so ";;" or whitespace alone yields no
            // policies.
            while (peek().is(";")) {
                next();
            }
            if (peek().kind == EOF) {
                break;
            }
            // Holds the comments scanned since the buffer was last reset at the previous ';', that
            // is, those written before this policy's ID.
            String comment = comments.toString().trim();
            comments = new StringBuffer();
            Token id = expect(IDENT, null, "<IDENT> (a policy ID)");
            // A repeated ID is rejected at its second occurrence.
            if (!ids.add(id.image)) {
                throw error(id, "a policy ID not used before");
            }
            expect(SYMBOL, ":", "\":\"");
            PolicyInfo policy = new PolicyInfo(id.image, "", comment);
            // Lookahead is null after the ':' was consumed, so pos is right after the colon and
            // marks where the condition text begins.
            int conditionStart = pos;
            // An empty condition such as "p1: ;" leaves the condition tree unset and the condition
            // text "".
            if (!peek().is("{") && !peek().is(";")) {
                policy.setConditionTree(parseCondition());
            }
            // Stores the condition as written, with its spacing and any comments, up to the first
            // '{' or ';'.
            policy.setCondition(text.substring(conditionStart, peek().offset).trim());
            while (peek().is("{")) {
                parseSection(policy);
            }
            expect(SYMBOL, ";", "\"{\" or \";\"");
            // Drops comments written inside the policy so they are not attached to the next one.
            comments = new StringBuffer();
            policy.setIndex(policies.size());
            policies.addElement(policy);
        }
        return policies;
    }

    private Condition parseCondition() throws ParseException {
        // '|' binds loosest and folds to the left: "a | b | c" gives or(or(a, b), c).
        Condition c = parseConjunction();
        while (peek().is("|")) {
            next();
            if (peek().is("{") || peek().is(";") || peek().is(")")) {
                // a dangling '|' (as left when tokens are added to an empty condition) adds nothing
                break;
            }
            c = Condition.or(c, parseConjunction());
        }
        return c;
    }

    private Condition parseConjunction() throws ParseException {
        Condition c = parseRepeat();
        while (peek().is("&")) {
            next();
            // "a & b+ | c" gives or(and(a, repeat(b)), c), since '+' binds tightest and '&' sits
            // between.
            c = Condition.and(c, parseRepeat());
        }
        return c;
    }

    private Condition parseRepeat() throws ParseException {
        Condition c = parseTerm();
        if (peek().is("+")) {
            next();
            c = Condition.repeat(c);
        }
        return c;
    }

    private Condition parseTerm() throws ParseException {
        Token t = peek();
        if (t.kind == QUOTED) {
            next();
            // The quoted value has its quotes removed and its escapes resolved; an identifier is
            // passed by its text.
            return Condition.quoted(t.value);
        }
        if (t.kind == IDENT) {
            next();
            return Condition.name(t.image);
        }
        if (t.is("(")) {
            next();
            Condition c = parseCondition();
            expect(SYMBOL, ")", "\")\"");
            return c;
        }
        throw error(t, "<QUOTED> <IDENT> \"(\"");
    }

    /** Parses '{' key ':' value '}' into the policy. */
    private void parseSection(PolicyInfo policy) throws ParseException {
        next(); // '{'
        // The key is read from the raw characters, not as tokens, so keys with spaces such as
        // "ambiguity action" work; lookahead is null here after the '{' was consumed.
        int keyStart = skipBlanks(pos);
        int colon = keyStart;
        while (colon < text.length() && ":};{".indexOf(text.charAt(colon)) < 0) {
            colon++;
        }
        // Whitespace runs collapse and case is dropped, so "Join   Style" matches "join style".
        String key = text.substring(keyStart, colon).trim().replaceAll("\\s+", " ").toLowerCase();
        if (colon >= text.length() || text.charAt(colon) != ':') {
            // Lookahead is null, so peek scans the character where the key scan stopped, or EOF,
            // and the error points there.
            pos = colon;
            throw error(peek(), "\":\" after a section key");
        }
        if (key.length() == 0) {
            pos = colon;
            throw error(peek(), "a section key");
        }
        int valueStart = colon + 1;
        pos = valueStart;
        if (key.equals("priority")) {
            // The scanner reads "-3" as an INTEGER, so negative priorities pass; the value is kept
            // as text.
            Token t = expect(INTEGER, null, "<INTEGER>");
            policy.setPriority(t.image);
            expect(SYMBOL, "}", "\"}\"");
        } else if (key.equals("attributes") || key.equals("xml-tag") || key.equals("xml-type")) {
            Token t = peek();
            if (t.kind != QUOTED && t.kind != IDENT) {
                throw error(t, "<QUOTED>");
            }
            next();
            expect(SYMBOL, "}", "\"}\"");
            // A bare identifier is taken as the value just like quoted text.
            String value = t.kind == QUOTED ? t.value : t.image;
            if (key.equals("attributes")) {
                policy.setAttributes(value);
            } else if (key.equals("xml-tag")) {
                policy.setXmlTag(value);
            } else {
                policy.setXmlType(value);
            }
        } else if (key.equals("action") || key.equals("ambiguity action") || key.equals("unknown action")) {
            ActionInfo action = parseAction(valueStart);
            if (key.equals("action")) {
                policy.setDefaultAction(action);
            } else if (key.equals("ambiguity action")) {
                policy.setOnAmbiguityAction(action);
            } else {
                policy.setUnknownAction(action);
            }
        } else if (key.equals("continuation") || key.equals("join style") || key.equals("title")) {
            // These values are taken as raw text up to the closing brace without tokenizing; pos
            // is moved past the '}' and the lookahead cleared so scanning resumes after it.
            int close = closingBrace(valueStart);
            String value = text.substring(valueStart, close).trim();
            pos = close + 1;
            lookahead = null;
            if (key.equals("continuation")) {
                policy.setContinuation(value);
            } else if (key.equals("join style")) {
                policy.setJoinStyle(value);
            } else {
                policy.setTitle(value);
            }
        } else {
            pos = keyStart;
            // The error token is made from the key text so the message shows the whole key, spaces
            // included.
            Token t = new Token(IDENT, text.substring(keyStart, colon).trim(), keyStart);
            throw error(t, "a section key (attributes, priority, action, ambiguity action, xml-tag,"
                + " xml-type, continuation, join style, title, unknown action)");
        }
    }

    /** Parses the items of an action up to and including '}'. */
    private ActionInfo parseAction(int valueStart) throws ParseException {
        ActionInfo action = new ActionInfo();
        // Finding the closing brace first means an unclosed action fails here at the end of the
        // text rather than inside the token loop.
        String raw = text.substring(valueStart, closingBrace(valueStart)).trim();
        // The whole trimmed value is kept as the execute string, whatever items it holds.
        action.setExecuteString(raw);
        while (!peek().is("}")) {
            Token t = next();
            if (t.is(",") || t.is("*")) {
                if (t.is("*")) {
                    action.addAllParts();
                }
            } else if (t.kind == QUOTED) {
                action.addLiteral(t.value);
            } else if (t.kind == IDENT) {
                String word = t.image.toLowerCase();
                // "delegate to A, B" consumes the agent names and a trailing comma; the delegate
                // string is the whole raw value, not just the names.
                if (word.equals("delegate") && peek().kind == IDENT && peek().image.equalsIgnoreCase("to")) {
                    next();
                    expect(IDENT, null, "<IDENT> (an agent name)");
                    while (peek().is(",")) {
                        next();
                        if (peek().kind == IDENT) {
                            next();
                        }
                    }
                    action.setDelegateString(raw);
                } else if ((word.equals("ask") || word.equals("explain") || word.equals("choice"))
                           && peek().is(":")) {
                    next();
                    Token q = expect(QUOTED, null, "<QUOTED>");
                    if (word.equals("ask")) {
                        action.setAskString(q.value);
                    } else if (word.equals("explain")) {
                        action.setExplainString(q.value);
                    } else {
                        action.setChoiceString(q.value);
                    }
                } else if (word.equals("execute") && peek().is(":")) {
                    // "execute:" is only a prefix and adds nothing; the words after it become
                    // parts.
                    next();
                } else {
                    // Any other word, including "ask" or "delegate" without what should follow, is
                    // added as a part.
                    action.addPart(t.image);
                }
            } else {
                throw error(t, "<QUOTED> <IDENT> \"*\" \",\" \"}\"");
            }
        }
        next(); // '}'
        return action;
    }

    /** Returns the index of the '}' closing a section value, skipping quoted text. */
    private int closingBrace(int from) throws ParseException {
        int i = from;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '}') {
                return i;
            }
            // Braces inside quoted text are skipped, and a backslash skips the next character, so
            // in "'a}b'}" the last '}' is found.
            if (c == '\'') {
                i++;
                while (i < text.length() && text.charAt(i) != '\'') {
                    i += text.charAt(i) == '\\' ? 2 : 1;
                }
            }
            i++;
        }
        // Moving pos to the end with no lookahead makes peek yield the EOF token, so the error is
        // reported at the end of the text.
        pos = text.length();
        lookahead = null;
        throw error(peek(), "\"}\"");
    }

    private Token expect(int kind, String image, String expected) throws ParseException {
        Token t = peek();
        // A null image accepts any token of the kind.
        if (t.kind != kind || (image != null && !image.equals(t.image))) {
            throw error(t, expected);
        }
        return next();
    }

    private Token peek() throws ParseException {
        if (lookahead == null) {
            lookahead = scan();
        }
        return lookahead;
    }

    private Token next() throws ParseException {
        Token t = peek();
        lookahead = null;
        return t;
    }

    /** Reads the next token from pos, collecting comments. */
    private Token scan() throws ParseException {
        while (true) {
            pos = skipBlanks(pos);
            if (text.startsWith("/*", pos)) {
                int end = text.indexOf("*/", pos + 2);
                if (end < 0) {
                    Token t = new Token(CHARACTER, "/*", pos);
                    pos = text.length();
                    throw error(t, "\"*/\" closing the comment");
                }
                comments.append(text.substring(pos, end + 2)).append('\n');
                pos = end + 2;
            } else if (text.startsWith("//", pos)) {
                int end = text.indexOf('\n', pos);
                end = end < 0 ? text.length() : end;
                comments.append(text.substring(pos, end)).append('\n');
                // The newline is left for skipBlanks on the next pass.
                pos = end;
            } else {
                break;
            }
        }
        int start = pos;
        if (pos >= text.length()) {
            return new Token(EOF, "", start);
        }
        char c = text.charAt(pos);
        if (Character.isLetter(c) || c == '_') {
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
                pos++;
            }
            return new Token(IDENT, text.substring(start, pos), start);
        }
        // A '-' starts an integer only when a digit follows; a lone '-' scans as a CHARACTER.
        if (Character.isDigit(c) || (c == '-' && pos + 1 < text.length() && Character.isDigit(text.charAt(pos + 1)))) {
            pos++;
            while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                pos++;
            }
            return new Token(INTEGER, text.substring(start, pos), start);
        }
        if (c == '\'') {
            StringBuffer value = new StringBuffer();
            pos++;
            while (pos < text.length() && text.charAt(pos) != '\'') {
                char d = text.charAt(pos);
                // Only a quote or a backslash can be escaped; in 'a\nb' the backslash stays in the
                // value.
                if (d == '\\' && pos + 1 < text.length()
                    && (text.charAt(pos + 1) == '\'' || text.charAt(pos + 1) == '\\')) {
                    value.append(text.charAt(pos + 1));
                    pos += 2;
                } else {
                    value.append(d);
                    pos++;
                }
            }
            if (pos >= text.length()) {
                // The image runs from the opening quote to the end of the text, so the error shows
                // the unclosed text.
                Token t = new Token(QUOTED, text.substring(start), start);
                throw error(t, "a \"'\" closing the quoted token");
            }
            pos++;
            Token t = new Token(QUOTED, text.substring(start, pos), start);
            t.value = value.toString();
            return t;
        }
        pos++;
        return new Token(SYMBOLS.indexOf(c) >= 0 ? SYMBOL : CHARACTER, String.valueOf(c), start);
    }

    private int skipBlanks(int i) {
        while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
            i++;
        }
        return i;
    }

    /** Builds the exception for an unexpected token. */
    private ParseException error(Token t, String expected) {
        int line = 1;
        int lineStart = 0;
        for (int i = 0; i < t.offset && i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                line++;
                lineStart = i + 1;
            }
        }
        int column = t.offset - lineStart + 1;
        // Double quotes become single quotes so the offending text stays between the third and
        // fourth double quote, and line breaks become spaces so the message is one line.
        String image = t.image.replace('"', '\'').replace('\n', ' ').replace('\r', ' ');
        return new ParseException("Parse error at line " + line + ", column " + column
            + ". Encountered \" <" + KIND_NAMES[t.kind] + "> \" token \"" + image + "\". Was expecting: "
            + expected, t.offset);
    }

    /** A token of the policy text. */
    private static class Token {
        final int kind;
        final String image;
        final int offset;
        /**
         * Equals the image except for quoted tokens, where it is the unescaped text without the
         * quotes.
         */
        String value;

        Token(int kind, String image, int offset) {
            this.kind = kind;
            this.image = image;
            this.offset = offset;
            this.value = image;
        }

        boolean is(String symbol) {
            return kind == SYMBOL && image.equals(symbol);
        }
    }
}
