package com.miretra.templates;

/**
 * Thrown for a syntax error in a template text (and for a malformed admin console command):
 * it tells the token found where another was expected, and its offset in the text.
 */
public class TemplateParseException extends TemplateException {

    private final String found;
    private final int errorPosition;

    /**
     * @param message what went wrong
     * @param found the text of the offending token ("" at the end of the text)
     * @param errorPosition offset of the offending token in the template text
     */
    public TemplateParseException(String message, String found, int errorPosition) {
        super(message);
        this.found = found;
        this.errorPosition = errorPosition;
    }

    /**
     * Returns the offset of the offending token in the template text.
     */
    public int getErrorPosition() {
        return errorPosition;
    }

    /**
     * Returns the text of the offending token ("" when the text ended too early).
     */
    public String getFound() {
        return found;
    }
}
