package com.miretra.templates;

import java.util.*;

/** TODO skeleton */
public class TemplatePropertyException extends TemplateException {
    public TemplatePropertyException(String message) {
        super(message);
    }
    public TemplatePropertyException() {
        // TODO skeleton
    }
    public int getErrorPosition() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getPropertyName() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
