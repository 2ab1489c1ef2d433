package com.miretra.templates;

import java.util.*;

/** TODO skeleton */
public class Template {
    public Template() {
        // TODO skeleton
    }
    public String getName() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getTemplateString() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
