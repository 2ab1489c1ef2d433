package com.miretra.templates;

/**
 * A template property with a boolean value; a reference to it gives true or false, and a
 * conditional section [name: ...] of the policy body is kept only when it is true.
 */
public class BooleanTemplateProperty extends TemplateProperty {

    private Boolean value = Boolean.FALSE;

    /**
     * Creates a property with the value false.
     */
    public BooleanTemplateProperty() {
    }

    /**
     * Returns the value (never null).
     */
    public Boolean getValue() {
        return value;
    }

    /**
     * Sets the value (null gives false).
     */
    public void setValue(Boolean value) {
        this.value = (value == null) ? Boolean.FALSE : value;
    }

    Object valueObject() {
        return value;
    }
}
