package com.miretra.templates;

/**
 * A template property holding a policy condition, such as 'turn on' | 'switch on'. A reference
 * to it gives the condition in parentheses (nothing when the value is empty).
 */
public class ConditionTemplateProperty extends TemplateProperty {

    private String value = "";

    /**
     * Creates a property with an empty condition.
     */
    public ConditionTemplateProperty() {
    }

    /**
     * Returns the condition text (never null).
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the condition text (null gives an empty condition).
     */
    public void setValue(String value) {
        this.value = (value == null) ? "" : value;
    }

    Object valueObject() {
        return value;
    }
}
