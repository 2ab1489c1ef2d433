package com.miretra.sdk.gui.agenteditor;

/**
 * Holds a Boolean element of a list property while the list is edited, so that the element can
 * be edited as a bean with the property "Value" (ListEditorPanel wraps the elements of Boolean lists
 * in holders and unwraps them when it saves).
 */
public class BooleanHolder implements PropertyHolder {

    private Boolean value;

    /**
     * Creates a holder without a value.
     */
    public BooleanHolder() {
        super();
    }

    /**
     * Creates a holder for a value.
     *
     * @param value the value held
     */
    public BooleanHolder(Boolean value) {
        this.value = value;
    }

    /**
     * Returns the value held.
     *
     * @return the value, may be null
     */
    public Boolean getValue() {
        return value;
    }

    /**
     * Replaces the value held.
     *
     * @param value the new value
     */
    public void setValue(Boolean value) {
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
