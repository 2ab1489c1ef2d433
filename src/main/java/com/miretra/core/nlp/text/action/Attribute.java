package com.miretra.core.nlp.text.action;

/**
 * A name/value pair, e.g. an XML attribute.
 */
public class Attribute {
    private String name;
    private String value;

    /** Creates an empty attribute (bean constructor). */
    public Attribute() {
    }

    /**
     * Creates an attribute.
     *
     * @param name the attribute name
     * @param value the attribute value
     */
    public Attribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /** Returns the name. */
    public String getName() {
        return name;
    }

    /** Sets the name. */
    public void setName(String name) {
        this.name = name;
    }

    /** Returns the value. */
    public String getValue() {
        return value;
    }

    /** Sets the value. */
    public void setValue(String value) {
        this.value = value;
    }

    /** Returns name="value". */
    public String toString() {
        return name + "=\"" + value + "\"";
    }
}
