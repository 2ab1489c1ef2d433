package com.miretra.templates;

import java.util.*;

/** TODO skeleton */
public class TemplateParseException extends TemplateException {
    public TemplateParseException(String message) {
        super(message);
    }
    public TemplateParseException() {
        // TODO skeleton
    }
    public int getErrorPosition() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getFound() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
