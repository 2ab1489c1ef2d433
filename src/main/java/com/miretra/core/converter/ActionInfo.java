package com.miretra.core.converter;

import java.util.*;

/**
 * An action of a policy ({action: ...}, {ambiguity action: ...} or {unknown action: ...}). The
 * execute string is the action text as written. The action items are: a quoted literal, '*' (the
 * actuations of all parts of the claim in input order) and a name (the actuation of the part of
 * that name). The deprecated forms "delegate to A, B", "ask: '..'", "explain: '..'",
 * "choice: '..'" and "execute: ..." are recorded in their own strings and have no effect on
 * the actuation.
 */
public class ActionInfo {
    static final int LITERAL = 0;
    static final int ALL = 1;
    static final int PART = 2;

    private String executeString = "";
    private String delegateString = "";
    private String askString = "";
    private String explainString = "";
    private String choiceString = "";
    private final List items = new ArrayList();

    /** Creates an empty action. */
    public ActionInfo() {
    }

    /** Returns the "ask" text of a deprecated action, or "". */
    public String getAskString() {
        return askString;
    }

    /** Returns the "choice" text of a deprecated action, or "". */
    public String getChoiceString() {
        return choiceString;
    }

    /** Returns the action text if it holds a deprecated "delegate to" part, or "". */
    public String getDelegateString() {
        return delegateString;
    }

    /** Returns the action text as written, or "". */
    public String getExecuteString() {
        return executeString;
    }

    /** Returns the "explain" text of a deprecated action, or "". */
    public String getExplainString() {
        return explainString;
    }

    /** Sets the action text as written. */
    public void setExecuteString(String text) {
        executeString = nonEmpty(text);
    }

    /** Sets the text of an action holding a deprecated "delegate to" part. */
    public void setDelegateString(String text) {
        delegateString = nonEmpty(text);
    }

    /** Sets the text of a deprecated "ask" part. */
    public void setAskString(String text) {
        askString = nonEmpty(text);
    }

    /** Sets the text of a deprecated "explain" part. */
    public void setExplainString(String text) {
        explainString = nonEmpty(text);
    }

    /** Sets the text of a deprecated "choice" part. */
    public void setChoiceString(String text) {
        choiceString = nonEmpty(text);
    }

    /** Appends a literal item. */
    public void addLiteral(String text) {
        items.add(new Object[] {Integer.valueOf(LITERAL), text});
    }

    /** Appends a '*' item. */
    public void addAllParts() {
        items.add(new Object[] {Integer.valueOf(ALL), "*"});
    }

    /** Appends an item naming a part (a policy ID or a downchain agent name). */
    public void addPart(String name) {
        items.add(new Object[] {Integer.valueOf(PART), name});
    }

    /** Returns the items as {Integer kind, String text} pairs; empty means '*'. */
    List getItems() {
        return items;
    }

    public String toString() {
        return executeString;
    }

    static String nonEmpty(String text) {
        return text == null || text.length() == 0 ? "" : text;
    }
}
