package com.miretra.templates;

/**
 * A template property naming a file, relative to the directory of the agent's files (the
 * default value is relative to the template's directory, and the SDK copies that file next to
 * the agent when the template is imported). In a policy body a reference to it gives the lines
 * of the file (blank lines and lines starting with # left out) as alternatives:
 * ('first' | 'second').
 */
public class FileTemplateProperty extends StringTemplateProperty {

    /**
     * Creates a property with an empty file name.
     */
    public FileTemplateProperty() {
    }
}
