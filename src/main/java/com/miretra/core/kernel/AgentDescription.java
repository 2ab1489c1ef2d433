package com.miretra.core.kernel;

/**
 * Descriptive data of an agent: the icon file name and a text describing its functionality.
 */
public class AgentDescription {
    private String icon = "";
    private String functionality = "";

    /** Creates an empty description. */
    public AgentDescription() {
    }

    /** Returns the icon file name ("" for none). */
    public String getIcon() {
        return icon;
    }

    /** Sets the icon file name ("" clears it). */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    /** Returns the functionality text. */
    public String getFunctionality() {
        return functionality;
    }

    /** Sets the functionality text. */
    public void setFunctionality(String functionality) {
        this.functionality = functionality;
    }

    /** Returns the functionality text, as the console's find and Find Agent show it. */
    public String toString() {
        return functionality;
    }
}
