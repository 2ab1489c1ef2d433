package com.miretra.templates;

import java.util.*;

/** TODO skeleton */
public class TemplateParser {
    public TemplateParser() {
        // TODO skeleton
    }
    public static TemplateParser getInstance() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public List getTemplateProperties(String p0, String p1, TemplatizedAgent p2) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void isValidTemplate(String p0, String p1, Map p2, TemplatizedAgent p3) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String parseTemplate(String p0, String p1, Map p2, TemplatizedAgent p3) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
