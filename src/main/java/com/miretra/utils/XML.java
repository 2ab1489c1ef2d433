package com.miretra.utils;

import java.io.IOException;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Static XML helpers.
 */
public class XML {

    /**
     * Parses an XML text into a JDOM element.
     *
     * @param xml the text of an XML document (an XML declaration is allowed)
     * @return the root element, detached from its document so that it can be added elsewhere
     * @throws JDOMException when the text is not well-formed XML (or is null)
     */
    public static Element convertStringToElement(String xml) throws JDOMException {
        if (xml == null) {
            throw new JDOMException("No XML text");
        }
        SAXBuilder builder = new SAXBuilder();
        builder.setValidation(false);
        try {
            Document document = builder.build(new StringReader(xml));
            return (Element) document.getRootElement().detach();
        } catch (IOException e) {
            throw new JDOMException("Unable to read the XML text: " + e.getMessage(), e);
        }
    }
}
