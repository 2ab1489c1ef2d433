package com.miretra.core.nlp.text.action;

import com.miretra.core.io.XMLUtility;

/**
 * An error produced instead of an interpretation. Its text (toString) is the XML
 * <code>&lt;AAP_ERRORS&gt;&lt;kind&gt;message&lt;/kind&gt;&lt;/AAP_ERRORS&gt;</code>.
 */
public class ErrorActuation {
    /** Element of errors of no particular kind. */
    public static final String MISC_ERROR = "AAP_MISC_ERROR";
    /** The message of the reply to an input nothing claims. */
    public static final String NO_INTERPRETATION = "no interpretation";

    private Attribute text;

    /** Creates the no-interpretation error. */
    public ErrorActuation() {
        this(NO_INTERPRETATION);
    }

    /**
     * Creates an error of no particular kind.
     *
     * @param message the error message
     */
    public ErrorActuation(String message) {
        this(MISC_ERROR, message);
    }

    /**
     * Creates an error.
     *
     * @param kind the error element, e.g. AAP_MISC_ERROR
     * @param message the error message
     */
    public ErrorActuation(String kind, String message) {
        text = new Attribute(kind, message);
    }

    /** Returns the error: its name is the error element, its value the message. */
    public Attribute getText() {
        return text;
    }

    /** Returns the error as XML. */
    public String toString() {
        String message = text.getValue() == null ? "" : XMLUtility.xmlEscape(text.getValue());
        return "<AAP_ERRORS><" + text.getName() + ">" + message + "</" + text.getName()
            + "></AAP_ERRORS>";
    }
}
