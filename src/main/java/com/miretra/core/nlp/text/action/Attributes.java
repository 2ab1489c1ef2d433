package com.miretra.core.nlp.text.action;

import java.util.*;

/**
 * An ordered list of attributes (the XML attributes of an agent's tag).
 */
public class Attributes {
    private Vector list = new Vector();

    /** Creates an empty list. */
    public Attributes() {
    }

    /** Appends an attribute. */
    public void add(Attribute attribute) {
        list.addElement(attribute);
    }

    /** Returns the attribute at an index. */
    public Attribute get(int index) {
        return (Attribute) list.elementAt(index);
    }

    /** Returns the number of attributes. */
    public int size() {
        return list.size();
    }

    /** Returns the attributes (the persistent form of this bean). */
    public Vector getAttributeList() {
        return new Vector(list);
    }

    /** Sets the attributes (the persistent form of this bean). */
    public void setAttributeList(Vector attributes) {
        list = attributes == null ? new Vector() : new Vector(attributes);
    }

    /** Returns the attributes as XML attribute text: name="value" separated by spaces. */
    public String toString() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            Attribute a = get(i);
            if (a.getName() == null || a.getName().length() == 0) {
                continue;
            }
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(a.getName()).append("=\"")
                .append(com.miretra.core.io.XMLUtility.xmlEscape(a.getValue() == null ? "" : a.getValue()))
                .append('"');
        }
        return text.toString();
    }
}
