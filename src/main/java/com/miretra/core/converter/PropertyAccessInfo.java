package com.miretra.core.converter;

import java.lang.reflect.Method;

/**
 * Describes one bean property of an object as found by the ObjectIntrospector: its capitalised
 * name (for example "SynonymTable"), its type, and the methods that read and write it. The
 * values of ObjectIntrospector.getObjectPropertiesMap are PropertyAccessInfos.
 */
public class PropertyAccessInfo {

    private final String propertyName;
    private final Class propertyClass;
    private final Method readMethod;
    private final Method writeMethod;

    /**
     * Creates the description of a property.
     *
     * @param propertyName capitalised property name, as in the getter name without "get"
     * @param propertyClass the type of the property (the getter's return type, or else the
     *            setter's parameter type)
     * @param readMethod the getter, or null if the property cannot be read
     * @param writeMethod the setter, or null if the property cannot be written
     */
    public PropertyAccessInfo(String propertyName, Class propertyClass, Method readMethod, Method writeMethod) {
        this.propertyName = propertyName;
        this.propertyClass = propertyClass;
        this.readMethod = readMethod;
        this.writeMethod = writeMethod;
    }

    /**
     * @return the capitalised name of the property, for example "SynonymTable"
     */
    public String getPropertyName() {
        return propertyName;
    }

    /**
     * @return the type of the property; primitive types are returned as they are declared
     */
    public Class getPropertyClass() {
        return propertyClass;
    }

    /**
     * @return the getter of the property, or null if it has none
     */
    public Method getReadMethod() {
        return readMethod;
    }

    /**
     * @return the setter of the property, or null if it has none
     */
    public Method getWriteMethod() {
        return writeMethod;
    }

    public String toString() {
        return propertyName;
    }
}
