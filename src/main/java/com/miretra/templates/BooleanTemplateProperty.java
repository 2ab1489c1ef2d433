package com.miretra.templates;

import java.util.*;

/** TODO skeleton */
public class BooleanTemplateProperty extends TemplateProperty {
    public BooleanTemplateProperty() {
        // TODO skeleton
    }
    public String getName() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Boolean getValue() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean isConstant() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setValue(Boolean p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
