package com.miretra.templates;

import java.util.*;

/** TODO skeleton */
public class IntegerTemplateProperty extends TemplateProperty {
    public IntegerTemplateProperty() {
        // TODO skeleton
    }
    public String getName() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Integer getValue() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean isConstant() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setValue(Integer p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
