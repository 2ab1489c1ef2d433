package com.miretra.templates;

import java.util.*;

/** TODO skeleton */
public class FileTemplateProperty extends TemplateProperty {
    public FileTemplateProperty() {
        // TODO skeleton
    }
    public String getValue() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
