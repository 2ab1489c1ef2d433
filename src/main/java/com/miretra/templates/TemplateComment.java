package com.miretra.templates;

/**
 * The comment of a template property: the text shown as its tool tip, and whether the property
 * is deprecated (declared with the "deprecated" modifier).
 */
public class TemplateComment {

    private String tooltipText;
    private boolean deprecated;

    /**
     * Creates an empty comment: no tool tip, not deprecated.
     */
    public TemplateComment() {
        this(null, false);
    }

    /**
     * @param tooltipText the tool tip text, or null for none
     * @param deprecated whether the property is deprecated
     */
    public TemplateComment(String tooltipText, boolean deprecated) {
        this.tooltipText = tooltipText;
        this.deprecated = deprecated;
    }

    /**
     * Returns the tool tip text, or null when the declaration has no comment.
     */
    public String getTooltipText() {
        return tooltipText;
    }

    /**
     * Returns true when the property is deprecated.
     */
    public boolean isDeprecated() {
        return deprecated;
    }
}
