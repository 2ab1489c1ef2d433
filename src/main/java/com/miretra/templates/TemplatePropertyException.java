package com.miretra.templates;

/**
 * Thrown for an error about a template property: a reference to an undeclared property, a
 * default value of the wrong type, a property declared twice, or a file property whose file
 * cannot be read. It tells the property name and the offset where it appears in the text.
 */
public class TemplatePropertyException extends TemplateException {

    private final String propertyName;
    private final int errorPosition;

    /**
     * @param message what went wrong
     * @param propertyName the name of the property
     * @param errorPosition offset of the property name in the template text
     */
    public TemplatePropertyException(String message, String propertyName, int errorPosition) {
        super(message);
        this.propertyName = propertyName;
        this.errorPosition = errorPosition;
    }

    /**
     * Returns the offset of the property name in the template text.
     */
    public int getErrorPosition() {
        return errorPosition;
    }

    /**
     * Returns the name of the property.
     */
    public String getPropertyName() {
        return propertyName;
    }
}
