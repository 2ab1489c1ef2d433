package com.miretra.templates;

/**
 * A template file: its full path (the name) and its text.
 */
public class Template {

    private final String name;
    private final String templateString;

    /**
     * @param name the full path of the template file
     * @param templateString the text of the template
     */
    public Template(String name, String templateString) {
        this.name = name;
        this.templateString = templateString;
    }

    /**
     * Returns the full path of the template file.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the text of the template.
     */
    public String getTemplateString() {
        return templateString;
    }
}
