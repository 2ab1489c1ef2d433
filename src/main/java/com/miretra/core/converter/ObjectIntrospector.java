package com.miretra.core.converter;

import java.util.*;
import com.miretra.core.nlp.text.action.Attributes;
import java.lang.reflect.Constructor;

/** TODO skeleton */
public class ObjectIntrospector {
    public ObjectIntrospector() {
        // TODO skeleton
    }
    public static Object createObject(java.lang.reflect.Constructor p0, Object p1) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static Class getNonPrimitiveClass(String p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static Map getObjectPropertiesMap(Object p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static Object getProperty(Object p0, String p1) throws java.lang.reflect.InvocationTargetException {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static void setProperty(Object p0, String p1, Attributes p2, Class p3) throws java.lang.reflect.InvocationTargetException {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static void setProperty(Object p0, String p1, Object p2) throws java.lang.reflect.InvocationTargetException {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
