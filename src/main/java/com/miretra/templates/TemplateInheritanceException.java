package com.miretra.templates;

import java.util.*;

/** TODO skeleton */
public class TemplateInheritanceException extends TemplateException {
    public TemplateInheritanceException(String message) {
        super(message);
    }
    public TemplateInheritanceException() {
        // TODO skeleton
    }
}
