package com.miretra.core.io;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import com.miretra.core.agents.FileProperty;
import com.miretra.explanation.ExplanationEngine;
import com.miretra.explanation.ExplanationHTMLRefImpl;
import com.miretra.utils.log.LogManager;

/**
 * Presents an actuation as an HTML fragment (a div, so that outputs can be appended to one
 * page). Each element of the actuation XML becomes a labelled
 * block; the text of an element that holds only text becomes a natural-language link: its href
 * is the natural-language input URL followed by the text, URL-encoded with the
 * natural-language input encoding, so that following it submits that text as the next input.
 * Errors of the network (AAP_ERRORS) are shown as error paragraphs. When an explanation file
 * is set, the fragment starts with the explanation of the actuation.
 */
public class HTMLPresentationFormatter implements FormatterInterface {
    private static LogManager log = new LogManager(HTMLPresentationFormatter.class);

    private String name = "html";
    private String naturalLanguageInputURL = "nl:";
    private String naturalLanguageInputEncoding = "UTF-8";
    private FileProperty explanationFile = null;

    /**
     * Creates the formatter named "html" (bean constructor).
     */
    public HTMLPresentationFormatter() {
    }

    /** Returns the name the formatter is chosen by. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the prefix of the links whose rest is a natural-language input ("nl:" by default).
     */
    public String getNaturalLanguageInputURL() {
        return naturalLanguageInputURL;
    }

    public void setNaturalLanguageInputURL(String url) {
        this.naturalLanguageInputURL = (url == null) ? "" : url;
    }

    /**
     * Returns the charset the natural-language inputs of links are URL-encoded with.
     */
    public String getNaturalLanguageInputEncoding() {
        return naturalLanguageInputEncoding;
    }

    public void setNaturalLanguageInputEncoding(String encoding) {
        this.naturalLanguageInputEncoding = (encoding == null || encoding.length() == 0) ? "UTF-8" : encoding;
    }

    /**
     * Returns the explanation file (null for none): absolute, or relative to the working
     * directory, or to the resources directory for a library copy.
     */
    public FileProperty getExplanationFile() {
        return explanationFile;
    }

    public void setExplanationFile(FileProperty explanationFile) {
        this.explanationFile = explanationFile;
    }

    /**
     * Formats an actuation as an HTML fragment.
     *
     * @param actuation the XML or text the network produced
     * @return the HTML fragment
     */
    public String format(String actuation) {
        StringBuffer html = new StringBuffer("<div class=\"interpretation\">");
        String text = (actuation == null) ? "" : actuation.trim();
        Element root = null;
        if (text.startsWith("<")) {
            try {
                root = new SAXBuilder().build(new StringReader("<root>" + text + "</root>")).getRootElement();
            } catch (Exception e) {
                root = null;
            }
        }
        if (root == null) {
            html.append("<p>").append(XMLUtility.htmlEscape(text)).append("</p>");
        } else {
            if (explanationFile != null && explanationFile.getSource().length() > 0) {
                html.append(new ExplanationHTMLRefImpl(new ExplanationEngine(explanationFile.toFile().getPath())).explain(text));
            }
            List children = root.getChildren();
            for (int i = 0; i < children.size(); i++) {
                render((Element) children.get(i), html);
            }
            String loose = root.getTextNormalize();
            if (loose.length() > 0) {
                html.append("<p>").append(XMLUtility.htmlEscape(loose)).append("</p>");
            }
        }
        return html.append("</div>").toString();
    }

    /**
     * Renders an element: errors as error paragraphs, text-only elements as a label and a
     * natural-language link, others as a labelled list of their children.
     */
    private void render(Element element, StringBuffer html) {
        String label = element.getName();
        if ("AAP_ERRORS".equals(label)) {
            List errors = element.getChildren();
            for (int i = 0; i < errors.size(); i++) {
                Element error = (Element) errors.get(i);
                html.append("<p class=\"error\"><font color=\"red\">")
                        .append(XMLUtility.htmlEscape(error.getTextNormalize())).append("</font></p>");
            }
            return;
        }
        List children = element.getChildren();
        StringBuffer attributes = new StringBuffer();
        for (Iterator it = element.getAttributes().iterator(); it.hasNext();) {
            Attribute attribute = (Attribute) it.next();
            if (!"type".equals(attribute.getName()) && !"ID".equals(attribute.getName())) {
                attributes.append(attributes.length() == 0 ? " (" : ", ");
                attributes.append(XMLUtility.htmlEscape(attribute.getName())).append(": ")
                        .append(XMLUtility.htmlEscape(attribute.getValue()));
            }
        }
        if (attributes.length() > 0) {
            attributes.append(")");
        }
        if (children.isEmpty()) {
            String value = element.getTextNormalize();
            html.append("<div><b>").append(XMLUtility.htmlEscape(label)).append("</b>").append(attributes);
            if (value.length() > 0) {
                html.append(": ").append(link(value));
            }
            html.append("</div>");
        } else {
            html.append("<div><b>").append(XMLUtility.htmlEscape(label)).append("</b>").append(attributes)
                    .append("<ul>");
            for (int i = 0; i < children.size(); i++) {
                html.append("<li>");
                render((Element) children.get(i), html);
                html.append("</li>");
            }
            html.append("</ul></div>");
        }
    }

    /**
     * Returns a natural-language link that submits a text.
     */
    private String link(String text) {
        try {
            String url = naturalLanguageInputURL + URLEncoder.encode(text, naturalLanguageInputEncoding);
            return "<a href=\"" + XMLUtility.htmlEscape(url) + "\">" + XMLUtility.htmlEscape(text) + "</a>";
        } catch (UnsupportedEncodingException e) {
            log.warn("Unknown natural-language input encoding " + naturalLanguageInputEncoding);
            return XMLUtility.htmlEscape(text);
        }
    }

    /** Returns the name (shown in the editor's formatter list). */
    public String toString() {
        return name;
    }
}
