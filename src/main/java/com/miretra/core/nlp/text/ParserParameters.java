package com.miretra.core.nlp.text;

import java.util.*;
import com.miretra.core.kernel.Domain;
import org.jdom.Element;

/** TODO skeleton */
public class ParserParameters {
    public ParserParameters() {
        // TODO skeleton
    }
    public static final String COMMON_WORDS_ELEMENT = null;
    public static final Domain DEFAULT_DOMAIN = null;
    public static String getFileEncoding() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static boolean isAlphabet(char c) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static boolean isNumeric(char c) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static boolean isValidAgentName(String name) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static boolean isValidAgentNameFollowingChar(char c) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static void loadFromXMLElement(Element parameters) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static Element saveToXMLElement() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
