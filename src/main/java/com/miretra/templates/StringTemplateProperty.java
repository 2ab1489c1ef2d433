package com.miretra.templates;

/**
 * A template property with a text value. In a policy body a reference to it gives the value as
 * a quoted policy string. A value "this.&lt;property&gt;" stands for that property of the agent.
 */
public class StringTemplateProperty extends TemplateProperty {

    private String value = "";

    /**
     * Creates a property with an empty value.
     */
    public StringTemplateProperty() {
    }

    /**
     * Returns the value (never null).
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value (null gives an empty value).
     */
    public void setValue(String value) {
        this.value = (value == null) ? "" : value;
    }

    Object valueObject() {
        return value;
    }
}
