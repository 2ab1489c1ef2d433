package com.miretra.templates;

/**
 * Thrown when the parent template a template extends cannot be found or read, is circular,
 * or is not a valid template itself.
 */
public class TemplateInheritanceException extends TemplateException {

    /**
     * @param message what went wrong
     */
    public TemplateInheritanceException(String message) {
        super(message);
    }
}
