package com.miretra.templates;

/**
 * Base of the checked exceptions of the template package.
 */
public class TemplateException extends Exception {

    /**
     * @param message what went wrong
     */
    public TemplateException(String message) {
        super(message);
    }
}
