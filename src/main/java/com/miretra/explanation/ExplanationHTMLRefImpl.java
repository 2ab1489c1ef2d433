package com.miretra.explanation;

import java.util.List;

import com.miretra.core.io.XMLUtility;

/**
 * The HTML rendering of explanations, and the names of the elements and attributes of
 * explanation files:
 * <pre>
 * &lt;Explanation&gt;
 *   &lt;ExplanationTexts&gt;
 *     &lt;ExplanationText&gt;&lt;Name&gt;explanation.youRequested&lt;/Name&gt;&lt;Value&gt;..&lt;/Value&gt;&lt;/ExplanationText&gt;
 *   &lt;/ExplanationTexts&gt;
 *   &lt;ExplanationTranslation&gt;&lt;ExplanationPath&gt;Order.Date&lt;/ExplanationPath&gt;&lt;ExplanationValue&gt;Date&lt;/ExplanationValue&gt;&lt;/ExplanationTranslation&gt;
 *   &lt;ExplanationTranslation component="dir/file.xml" library="false"/&gt;
 * &lt;/Explanation&gt;
 * </pre>
 * (the element names keep the historical "EXPLANTION" spelling of their constants).
 */
public class ExplanationHTMLRefImpl {

    /** Root element of an explanation file. */
    public static final String EXPLANTION_TAG = "Explanation";

    /** Container of the ExplanationText elements that override the default texts. */
    public static final String EXPLANTION_TEXT_TAG = "ExplanationTexts";

    /** One translation: an agent path and the words that explain it, or a component reference. */
    public static final String EXPLANTION_TRANSLATION_TAG = "ExplanationTranslation";

    /** The agent path of a translation. */
    public static final String EXPLANATION_PATH = "ExplanationPath";

    /** The words of a translation. */
    public static final String EXPLANATION_VALUE = "ExplanationValue";

    /** Attribute of a component reference: the explanation file of the component network. */
    public static final String COMPONENT_ATT = "component";

    /** Attribute of a component reference: "true" when the file is in the library. */
    public static final String LIBRARY_ATT = "library";

    /** One text override. */
    public static final String EXPLANATION_TEXT = "ExplanationText";

    /** Name of a text override. */
    public static final String EXPLANATION_TEXT_NAME = "Name";

    /** Value of a text override. */
    public static final String EXPLANATION_TEXT_VALUE = "Value";

    private ExplanationEngine engine;

    /**
     * Creates an HTML explainer over an explanation engine.
     *
     * @param engine the engine holding the translations and texts
     */
    public ExplanationHTMLRefImpl(ExplanationEngine engine) {
        this.engine = (engine == null) ? new ExplanationEngine() : engine;
    }

    /**
     * Explains an interpretation as an HTML paragraph: the "you requested" text followed by the
     * explained parts, labels in bold. Returns "" when nothing of the interpretation is explained.
     *
     * @param actuation the interpretation XML
     */
    public String explain(String actuation) {
        List items = engine.getExplanationItems(actuation);
        if (items.isEmpty()) {
            return "";
        }
        StringBuffer html = new StringBuffer("<p class=\"explanation\">");
        html.append(XMLUtility.htmlEscape(engine.getText(ExplanationEngine.YOU_REQUESTED)));
        for (int i = 0; i < items.size(); i++) {
            String[] item = (String[]) items.get(i);
            html.append(i == 0 ? " " : XMLUtility.htmlEscape(engine.getText(ExplanationEngine.SEPARATOR)));
            html.append("<b>").append(XMLUtility.htmlEscape(item[0])).append("</b>");
            if (item[1] != null) {
                html.append(" ").append(XMLUtility.htmlEscape(item[1]));
            }
        }
        html.append("</p>");
        return html.toString();
    }
}
