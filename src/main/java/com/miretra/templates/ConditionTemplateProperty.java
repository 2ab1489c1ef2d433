package com.miretra.templates;

import java.util.*;

/** TODO skeleton */
public class ConditionTemplateProperty extends TemplateProperty {
    public ConditionTemplateProperty() {
        // TODO skeleton
    }
    public String getName() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getValue() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean isConstant() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setValue(String p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
