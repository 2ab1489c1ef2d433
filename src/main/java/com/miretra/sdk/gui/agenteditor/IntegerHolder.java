package com.miretra.sdk.gui.agenteditor;

/**
 * Holds an Integer element of a list property while the list is edited, so that the element can
 * be edited as a bean with the property "Value" (ListEditorPanel wraps the elements of Integer lists
 * in holders and unwraps them when it saves).
 */
public class IntegerHolder implements PropertyHolder {

    private Integer value;

    /**
     * Creates a holder without a value.
     */
    public IntegerHolder() {
        super();
    }

    /**
     * Creates a holder for a value.
     *
     * @param value the value held
     */
    public IntegerHolder(Integer value) {
        this.value = value;
    }

    /**
     * Returns the value held.
     *
     * @return the value, may be null
     */
    public Integer getValue() {
        return value;
    }

    /**
     * Replaces the value held.
     *
     * @param value the new value
     */
    public void setValue(Integer value) {
        this.value = value;
    }

    /**
     * Returns the value as text, "" when there is none; this is what the list shows.
     *
     * @return the text of the value
     */
    public String toString() {
        return (value == null) ? "" : value.toString();
    }
}
