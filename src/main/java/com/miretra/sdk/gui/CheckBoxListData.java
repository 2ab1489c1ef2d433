package com.miretra.sdk.gui;

/**
 * An entry of a check box list (drawn by CheckBoxListRenderer): a label, whether the entry is
 * checked and whether it can be changed. The label is what toString() returns. Subclasses wrap
 * the object the entry stands for and define the sort order (compareTo).
 */
public abstract class CheckBoxListData implements Comparable {

    private String value;
    private boolean selected;
    private boolean enabled = true;

    /**
     * Creates an enabled entry.
     *
     * @param value the label
     * @param selected whether the entry starts checked
     */
    public CheckBoxListData(String value, boolean selected) {
        this.value = value;
        this.selected = selected;
    }

    /**
     * Checks an unchecked entry and unchecks a checked one. A disabled entry does not change.
     */
    public void invertSelected() {
        if (enabled) {
            selected = !selected;
        }
    }

    /**
     * Tells whether the entry can be changed.
     *
     * @return true when enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Tells whether the entry is checked.
     *
     * @return true when checked
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Enables or disables the entry.
     *
     * @param enabled true to enable it
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Checks or unchecks the entry.
     *
     * @param selected true to check it
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Replaces the label.
     *
     * @param value the new label
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns the label.
     *
     * @return the label, "" when there is none
     */
    public String toString() {
        return (value == null) ? "" : value;
    }
}
