package com.miretra.templates;

/**
 * A template property with an integer value; a reference to it gives the number.
 */
public class IntegerTemplateProperty extends TemplateProperty {

    private Integer value = Integer.valueOf(0);

    /**
     * Creates a property with the value 0.
     */
    public IntegerTemplateProperty() {
    }

    /**
     * Returns the value (never null).
     */
    public Integer getValue() {
        return value;
    }

    /**
     * Sets the value (null gives 0).
     */
    public void setValue(Integer value) {
        this.value = (value == null) ? Integer.valueOf(0) : value;
    }

    Object valueObject() {
        return value;
    }
}
