package com.miretra.templates;

import java.util.*;

/** TODO skeleton */
public class TemplateComment {
    public TemplateComment() {
        // TODO skeleton
    }
    public String getTooltipText() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean isDeprecated() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
