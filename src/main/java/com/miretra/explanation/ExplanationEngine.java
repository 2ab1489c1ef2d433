package com.miretra.explanation;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import com.miretra.core.agents.FileProperty;
import com.miretra.utils.log.LogManager;

/**
 * Explains interpretations in words. The default texts come from the class-path file
 * /resources/explanation.properties; an explanation file (see ExplanationHTMLRefImpl for its
 * shape) overrides texts and gives the translations: agent paths built from the capitalised tags
 * of the network (joined with addPaths) and the words that name them. Component references of
 * the file are loaded too, relative to the working directory, or to the resources (library)
 * directory for library files.
 * <p>
 * An element of an interpretation is explained by the translation whose path is the longest
 * tail of the element's own path of capitalised tags (compared ignoring case).
 */
public class ExplanationEngine {
    private static LogManager log = new LogManager(ExplanationEngine.class);

    /** Separator of the steps of an agent path. */
    public static final String PATH_SEPARATOR = ".";

    /** Key of the text that starts an explanation. */
    public static final String YOU_REQUESTED = "explanation.youRequested";

    /** Key of the text between explained parts. */
    public static final String SEPARATOR = "explanation.separator";

    /** Key of the MessageFormat pattern of an explained value: {0} the label, {1} the value. */
    public static final String FIELD = "explanation.field";

    /** Key of the text given when nothing of an interpretation is explained. */
    public static final String NOTHING = "explanation.nothing";

    private static final String DEFAULTS = "/resources/explanation.properties";

    private Properties texts = new Properties();

    /** Lower-case path → words, in file order. */
    private Map translations = new LinkedHashMap();

    /** Canonical paths of the files loaded, against reference cycles. */
    private Set loadedFiles = new HashSet();

    /** Names of the texts overridden by a loaded file (the first file wins). */
    private Set overridden = new HashSet();

    /**
     * Creates an engine with the default texts and no translations.
     */
    public ExplanationEngine() {
        InputStream in = ExplanationEngine.class.getResourceAsStream(DEFAULTS);
        if (in != null) {
            try {
                texts.load(in);
                in.close();
            } catch (Exception e) {
                log.error("Cannot read " + DEFAULTS + ": " + e.getMessage());
            }
        } else {
            log.warn(DEFAULTS + " not found on the class path");
        }
    }

    /**
     * Creates an engine and loads an explanation file.
     *
     * @param explanationFile the file, absolute or relative to the working directory
     */
    public ExplanationEngine(String explanationFile) {
        this();
        if (explanationFile != null && explanationFile.length() > 0) {
            load(new FileProperty(explanationFile).toFile());
        }
    }

    /**
     * Joins two steps of an agent path: "Order" and "Date" give "Order.Date"; an empty or null
     * side gives the other one.
     *
     * @param basePath the path so far
     * @param addition the step to add
     * @return the joined path (never null)
     */
    public static String addPaths(String basePath, String addition) {
        if (basePath == null || basePath.length() == 0) {
            return (addition == null) ? "" : addition;
        }
        if (addition == null || addition.length() == 0) {
            return basePath;
        }
        return basePath + PATH_SEPARATOR + addition;
    }

    /**
     * Loads the texts, translations and component references of an explanation file. Entries
     * already known are kept (the first file wins). Errors are logged.
     *
     * @param file the explanation file
     */
    public void load(File file) {
        String canonical;
        try {
            canonical = file.getCanonicalPath();
        } catch (Exception e) {
            canonical = file.getAbsolutePath();
        }
        if (!loadedFiles.add(canonical)) {
            return;
        }
        Element root;
        try {
            root = new SAXBuilder().build(file).getRootElement();
        } catch (Exception e) {
            log.error("Cannot read explanation file " + file + ": " + e.getMessage());
            return;
        }
        Element textsElement = root.getChild(ExplanationHTMLRefImpl.EXPLANTION_TEXT_TAG);
        if (textsElement != null) {
            List overrides = textsElement.getChildren(ExplanationHTMLRefImpl.EXPLANATION_TEXT);
            for (int i = 0; i < overrides.size(); i++) {
                Element text = (Element) overrides.get(i);
                String name = text.getChildTextTrim(ExplanationHTMLRefImpl.EXPLANATION_TEXT_NAME);
                String value = text.getChildText(ExplanationHTMLRefImpl.EXPLANATION_TEXT_VALUE);
                if (name != null && name.length() > 0 && value != null && !overridden.contains(name)) {
                    texts.setProperty(name, value);
                    overridden.add(name);
                }
            }
        }
        List entries = root.getChildren(ExplanationHTMLRefImpl.EXPLANTION_TRANSLATION_TAG);
        for (int i = 0; i < entries.size(); i++) {
            Element entry = (Element) entries.get(i);
            String path = entry.getChildTextTrim(ExplanationHTMLRefImpl.EXPLANATION_PATH);
            String component = entry.getAttributeValue(ExplanationHTMLRefImpl.COMPONENT_ATT);
            if (path != null && path.length() > 0) {
                String key = path.toLowerCase();
                String value = entry.getChildTextTrim(ExplanationHTMLRefImpl.EXPLANATION_VALUE);
                if (!translations.containsKey(key) && value != null) {
                    translations.put(key, value);
                }
            } else if (component != null && component.length() > 0) {
                FileProperty componentFile = new FileProperty(component);
                componentFile.setIsLibraryCopy("true".equalsIgnoreCase(entry.getAttributeValue(ExplanationHTMLRefImpl.LIBRARY_ATT)));
                load(componentFile.toFile());
            }
        }
    }

    /**
     * Returns a text by key ("" when unknown).
     */
    public String getText(String key) {
        return texts.getProperty(key, "");
    }

    /**
     * Returns the words for an agent path, or null when it has no translation.
     */
    private String getTranslation(String path) {
        return (path == null) ? null : (String) translations.get(path.toLowerCase());
    }

    /**
     * Returns the explained parts of an interpretation, in document order: String[2] arrays
     * {words, value} where value is the element's text for an element holding only text, else
     * null.
     *
     * @param actuation the interpretation XML (several top elements are allowed)
     * @return a new List (empty when the text is not XML or nothing is explained)
     */
    public List getExplanationItems(String actuation) {
        List items = new ArrayList();
        if (actuation == null || actuation.trim().length() == 0 || translations.isEmpty()) {
            return items;
        }
        Element root;
        try {
            root = new SAXBuilder().build(new StringReader("<root>" + actuation + "</root>")).getRootElement();
        } catch (Exception e) {
            return items;
        }
        List children = root.getChildren();
        for (int i = 0; i < children.size(); i++) {
            collect((Element) children.get(i), new ArrayList(), items);
        }
        return items;
    }

    /**
     * Explains one element and its descendants; names holds the capitalised names of its
     * ancestors.
     */
    private void collect(Element element, List names, List items) {
        String name = element.getName();
        if (name.length() > 0) {
            name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        }
        List path = new ArrayList(names);
        path.add(name);
        String words = null;
        // the longest tail of the path that has a translation
        for (int start = 0; start < path.size() && words == null; start++) {
            String candidate = "";
            for (int k = start; k < path.size(); k++) {
                candidate = addPaths(candidate, (String) path.get(k));
            }
            words = getTranslation(candidate);
        }
        List children = element.getChildren();
        if (words != null && words.length() > 0) {
            String value = children.isEmpty() ? element.getTextNormalize() : null;
            if (value != null && value.length() == 0) {
                value = null;
            }
            items.add(new String[] { words, value });
        }
        for (Iterator it = children.iterator(); it.hasNext();) {
            collect((Element) it.next(), path, items);
        }
    }

    /**
     * Explains an interpretation as plain text: the "you requested" text followed by the
     * explained parts ("explanation.field" pattern for those with a value), or the
     * "explanation.nothing" text.
     *
     * @param actuation the interpretation XML
     */
    public String explain(String actuation) {
        List items = getExplanationItems(actuation);
        if (items.isEmpty()) {
            return getText(NOTHING);
        }
        StringBuffer text = new StringBuffer(getText(YOU_REQUESTED));
        for (int i = 0; i < items.size(); i++) {
            String[] item = (String[]) items.get(i);
            text.append(i == 0 ? " " : getText(SEPARATOR));
            if (item[1] == null) {
                text.append(item[0]);
            } else {
                text.append(MessageFormat.format(getText(FIELD), new Object[] { item[0], item[1] }));
            }
        }
        return text.toString();
    }
}
