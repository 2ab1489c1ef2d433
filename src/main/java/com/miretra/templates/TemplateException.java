package com.miretra.templates;

import java.util.*;

/** TODO skeleton */
public class TemplateException extends Exception {
    public TemplateException(String message) {
        super(message);
    }
    public TemplateException() {
        // TODO skeleton
    }
}
