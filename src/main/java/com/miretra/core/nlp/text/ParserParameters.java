package com.miretra.core.nlp.text;

import java.util.*;
import com.miretra.core.kernel.Domain;
import org.jdom.Element;

/**
 * The network-wide parser defaults: the file encoding and the common words (words that do not
 * count for the coverage of a claim). They are saved in an OPAL file as the
 * MiretraAgentNetworkDefaults element. Also decides which names are valid agent names.
 */
public class ParserParameters {
    /** Name of the element holding the defaults. */
    public static final String DEFAULTS_ELEMENT = "MiretraAgentNetworkDefaults";
    /** Name of the child element holding the common words, separated by commas. */
    public static final String COMMON_WORDS_ELEMENT = "CommonWords";
    /** Name of the child element holding the file encoding. */
    public static final String FILE_ENCODING_ELEMENT = "FileEncoding";
    /** The domain of agents created without one; its name means "no namespace". */
    public static final Domain DEFAULT_DOMAIN = new Domain("default");

    private static final String DEFAULT_FILE_ENCODING = "UTF-8";
    private static final String DEFAULT_COMMON_WORDS = "a, an, the, please";

    private static String fileEncoding = DEFAULT_FILE_ENCODING;
    private static Set commonWords = parseWords(DEFAULT_COMMON_WORDS);

    private ParserParameters() {
    }

    /** Returns the encoding of the network's text files. */
    public static String getFileEncoding() {
        return fileEncoding;
    }

    /** Returns the common words, in lower case (an unmodifiable set). */
    public static synchronized Set getCommonWords() {
        return commonWords;
    }

    /** Returns true for a letter. */
    public static boolean isAlphabet(char c) {
        return Character.isLetter(c);
    }

    /** Returns true for a digit. */
    public static boolean isNumeric(char c) {
        return Character.isDigit(c);
    }

    /**
     * Returns true if the name can name an agent (and be referred to in policies): a letter or
     * an underscore followed by letters, digits and underscores.
     */
    public static boolean isValidAgentName(String name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        char first = name.charAt(0);
        if (!isAlphabet(first) && first != '_') {
            return false;
        }
        for (int i = 1; i < name.length(); i++) {
            if (!isValidAgentNameFollowingChar(name.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** Returns true for a character that may follow the first one in an agent name. */
    public static boolean isValidAgentNameFollowingChar(char c) {
        return isAlphabet(c) || isNumeric(c) || c == '_';
    }

    /**
     * Loads the defaults from a MiretraAgentNetworkDefaults element; null (or a missing child)
     * restores the built-in default.
     */
    public static synchronized void loadFromXMLElement(Element parameters) {
        String encoding = parameters == null ? null : parameters.getChildTextTrim(FILE_ENCODING_ELEMENT);
        fileEncoding = encoding == null || encoding.length() == 0 ? DEFAULT_FILE_ENCODING : encoding;
        String words = parameters == null ? null : parameters.getChildText(COMMON_WORDS_ELEMENT);
        commonWords = parseWords(words == null ? DEFAULT_COMMON_WORDS : words);
    }

    /**
     * Returns a new MiretraAgentNetworkDefaults element holding the current defaults.
     */
    public static synchronized Element saveToXMLElement() {
        Element defaults = new Element(DEFAULTS_ELEMENT);
        defaults.addContent(new Element(FILE_ENCODING_ELEMENT).setText(fileEncoding));
        StringBuffer words = new StringBuffer();
        Iterator it = commonWords.iterator();
        while (it.hasNext()) {
            if (words.length() > 0) {
                words.append(", ");
            }
            words.append(it.next());
        }
        defaults.addContent(new Element(COMMON_WORDS_ELEMENT).setText(words.toString()));
        return defaults;
    }

    private static Set parseWords(String text) {
        Set words = new LinkedHashSet();
        StringTokenizer st = new StringTokenizer(text, ", \t\r\n");
        while (st.hasMoreTokens()) {
            words.add(st.nextToken().toLowerCase());
        }
        return Collections.unmodifiableSet(words);
    }
}
