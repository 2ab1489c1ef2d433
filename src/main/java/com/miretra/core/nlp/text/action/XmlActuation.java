package com.miretra.core.nlp.text.action;

import java.util.*;

/** TODO skeleton */
public class XmlActuation {
    public XmlActuation() {
        // TODO skeleton
    }
    public static final Attribute COMMAND_TYPE_ATTRIBUTE = null;
    public static final Attribute COMPONENT_TYPE_ATTRIBUTE = null;
    public static final Attribute FIELD_TYPE_ATTRIBUTE = null;
    public static final Attribute OBJECT_TYPE_ATTRIBUTE = null;
    public static final Attribute RELATION_TYPE_ATTRIBUTE = null;
    public static String getPrefix(String uri) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
