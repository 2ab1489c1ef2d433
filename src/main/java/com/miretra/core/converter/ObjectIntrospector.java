package com.miretra.core.converter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.miretra.core.nlp.text.action.Attributes;
import com.miretra.utils.log.LogManager;

/**
 * Reflection over bean properties. A property named X is read by getX() (or isX() for
 * booleans) and written by setX(value); property names are capitalised ("SynonymTable").
 * <p>
 * Objects that have a public getPropertyNames() method (all agents, matchers, ...) expose
 * exactly the properties it names; other objects expose every property that has both a getter
 * and a setter. The same rule decides what OPALGenerator writes to an OPAL file.
 */
public class ObjectIntrospector {

    private static LogManager log = new LogManager(ObjectIntrospector.class);

    /** Name of the method through which an object lists its persistent properties. */
    private static final String PROPERTY_NAMES_METHOD = "getPropertyNames";

    /** Every getter/setter found on a class, by class. */
    private static final Map accessorCache = Collections.synchronizedMap(new HashMap());

    /** Wrapper classes of the primitive types, by primitive name. */
    private static final Map primitiveNames = new HashMap();

    static {
        primitiveNames.put("int", Integer.class);
        primitiveNames.put("long", Long.class);
        primitiveNames.put("short", Short.class);
        primitiveNames.put("byte", Byte.class);
        primitiveNames.put("double", Double.class);
        primitiveNames.put("float", Float.class);
        primitiveNames.put("boolean", Boolean.class);
        primitiveNames.put("char", Character.class);
    }

    /**
     * Creates an object with a constructor.
     *
     * @param constructor the constructor to call
     * @param arguments null for none, an Object[] of arguments, or the single argument
     * @return the new object
     * @throws IllegalArgumentException if the object cannot be created
     */
    public static Object createObject(Constructor constructor, Object arguments) {
        Object[] args;
        if (arguments == null) {
            args = new Object[0];
        } else if (arguments instanceof Object[]) {
            args = (Object[]) arguments;
        } else {
            args = new Object[] {arguments};
        }
        try {
            return constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            Throwable target = e.getTargetException();
            throw new IllegalArgumentException("Cannot create " + constructor.getDeclaringClass().getName()
                    + ": " + target, target);
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot create " + constructor.getDeclaringClass().getName()
                    + ": " + e, e);
        }
    }

    /**
     * Gets the class of a name; primitive type names give their wrapper class ("int" gives
     * Integer). A name without a package is also tried in java.lang and java.util.
     *
     * @param className class or primitive type name
     * @return the class
     * @throws IllegalArgumentException if no such class exists
     */
    public static Class getNonPrimitiveClass(String className) {
        String name = className == null ? "" : className.trim();
        Class primitive = (Class) primitiveNames.get(name);
        if (primitive != null) {
            return primitive;
        }
        Class found = loadClass(name);
        if (found == null && name.indexOf('.') < 0) {
            found = loadClass("java.lang." + name);
            if (found == null) {
                found = loadClass("java.util." + name);
            }
        }
        if (found == null) {
            throw new IllegalArgumentException("Unknown class " + className);
        }
        return found;
    }

    /**
     * Gets the properties of an object.
     *
     * @param object the object to introspect
     * @return a map from capitalised property name to PropertyAccessInfo, in the order of the
     *         object's getPropertyNames() when it has one, else alphabetical; empty for null
     */
    public static Map getObjectPropertiesMap(Object object) {
        Map result = new LinkedHashMap();
        if (object == null) {
            return result;
        }
        Map accessors = getAccessors(object.getClass());
        List names = getDeclaredPropertyNames(object);
        if (names != null) {
            for (int i = 0; i < names.size(); i++) {
                String name = capitalize((String) names.get(i));
                PropertyAccessInfo info = (PropertyAccessInfo) accessors.get(name);
                if (info != null && info.getReadMethod() != null) {
                    result.put(name, info);
                }
            }
        } else {
            for (Iterator iterator = accessors.values().iterator(); iterator.hasNext();) {
                PropertyAccessInfo info = (PropertyAccessInfo) iterator.next();
                if (info.getReadMethod() != null && info.getWriteMethod() != null) {
                    result.put(info.getPropertyName(), info);
                }
            }
        }
        return result;
    }

    /**
     * Reads a property of an object. The first letter of the name may have either case.
     *
     * @param object the object
     * @param propertyName the property name
     * @return the value
     * @throws InvocationTargetException if the object has no such property or its getter fails
     */
    public static Object getProperty(Object object, String propertyName) throws InvocationTargetException {
        if (object == null) {
            throw new InvocationTargetException(new NullPointerException("null object"),
                    "Cannot read property " + propertyName + " of null");
        }
        PropertyAccessInfo info = getAccessor(object.getClass(), propertyName);
        if (info == null || info.getReadMethod() == null) {
            throw new InvocationTargetException(new NoSuchMethodException(propertyName),
                    "No readable property " + propertyName + " in " + object.getClass().getName());
        }
        return invoke(info.getReadMethod(), object, new Object[0]);
    }

    /**
     * Writes a property whose type is given, for a setter that is overloaded.
     *
     * @param object the object
     * @param propertyName the property name (either case of the first letter)
     * @param value the new value
     * @param propertyClass the parameter type of the setter to use
     * @throws InvocationTargetException if there is no such setter or it fails
     */
    public static void setProperty(Object object, String propertyName, Attributes value, Class propertyClass)
            throws InvocationTargetException {
        setProperty(object, propertyName, (Object) value, propertyClass);
    }

    /**
     * Writes a property. A value that the setter does not take is converted when possible: text
     * to numbers, booleans and characters, numbers to other number types, anything to String.
     *
     * @param object the object
     * @param propertyName the property name (either case of the first letter)
     * @param value the new value, may be null
     * @throws InvocationTargetException if there is no such setter, the value cannot be
     *             converted, or the setter fails
     */
    public static void setProperty(Object object, String propertyName, Object value) throws InvocationTargetException {
        setProperty(object, propertyName, value, null);
    }

    /**
     * Writes a property through the setter taking the given type (any setter if it is null).
     */
    static void setProperty(Object object, String propertyName, Object value, Class propertyClass)
            throws InvocationTargetException {
        if (object == null) {
            throw new InvocationTargetException(new NullPointerException("null object"),
                    "Cannot set property " + propertyName + " of null");
        }
        List setters = getSetters(object.getClass(), propertyName);
        if (setters.isEmpty()) {
            throw new InvocationTargetException(new NoSuchMethodException(propertyName),
                    "No writable property " + propertyName + " in " + object.getClass().getName());
        }
        if (propertyClass != null) {
            for (int i = 0; i < setters.size(); i++) {
                Method setter = (Method) setters.get(i);
                if (setter.getParameterTypes()[0].equals(propertyClass)) {
                    invoke(setter, object, new Object[] {convert(value, propertyClass)});
                    return;
                }
            }
        }
        // A setter that takes the value as it is comes first.
        for (int i = 0; i < setters.size(); i++) {
            Method setter = (Method) setters.get(i);
            if (accepts(setter.getParameterTypes()[0], value)) {
                invoke(setter, object, new Object[] {value});
                return;
            }
        }
        // Then one whose type the value converts to.
        Exception lastProblem = null;
        for (int i = 0; i < setters.size(); i++) {
            Method setter = (Method) setters.get(i);
            Object converted;
            try {
                converted = convert(value, setter.getParameterTypes()[0]);
            } catch (IllegalArgumentException e) {
                lastProblem = e;
                continue;
            }
            invoke(setter, object, new Object[] {converted});
            return;
        }
        throw new InvocationTargetException(lastProblem, "Cannot set property " + propertyName + " of "
                + object.getClass().getName() + " to " + value
                + (lastProblem != null ? ": " + lastProblem.getMessage() : ""));
    }

    /**
     * Finds the accessor of a property of a class, whatever the case of the first letter.
     *
     * @return the accessor or null
     */
    static PropertyAccessInfo getAccessor(Class type, String propertyName) {
        if (propertyName == null || propertyName.trim().length() == 0) {
            return null;
        }
        return (PropertyAccessInfo) getAccessors(type).get(capitalize(propertyName.trim()));
    }

    /**
     * Gets the property names an object declares through getPropertyNames(), or null if it has
     * no such method. Names are trimmed; entries that are not Strings are left out.
     */
    static List getDeclaredPropertyNames(Object object) {
        Method method;
        try {
            method = object.getClass().getMethod(PROPERTY_NAMES_METHOD, new Class[0]);
        } catch (NoSuchMethodException e) {
            return null;
        }
        Object names;
        try {
            names = invoke(method, object, new Object[0]);
        } catch (InvocationTargetException e) {
            log.warn("getPropertyNames of " + object.getClass().getName() + " failed: " + e.getTargetException());
            return new ArrayList();
        }
        List result = new ArrayList();
        if (names instanceof Collection) {
            for (Iterator iterator = ((Collection) names).iterator(); iterator.hasNext();) {
                Object name = iterator.next();
                if (name instanceof String && ((String) name).trim().length() > 0) {
                    result.add(((String) name).trim());
                }
            }
        } else if (names instanceof Object[]) {
            Object[] array = (Object[]) names;
            for (int i = 0; i < array.length; i++) {
                if (array[i] instanceof String && ((String) array[i]).trim().length() > 0) {
                    result.add(((String) array[i]).trim());
                }
            }
        }
        return result;
    }

    /**
     * @return the name with its first letter in upper case
     */
    static String capitalize(String name) {
        if (name == null || name.length() == 0) {
            return name;
        }
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * @return the wrapper class of a primitive type, or the type itself
     */
    static Class wrapperOf(Class type) {
        if (type == null || !type.isPrimitive()) {
            return type;
        }
        Class wrapper = (Class) primitiveNames.get(type.getName());
        return wrapper != null ? wrapper : type;
    }

    /**
     * Converts a value to a type: text to numbers, booleans and characters, numbers between
     * number types, anything to String, text through a public constructor taking a String.
     *
     * @throws IllegalArgumentException if the value cannot be converted
     */
    static Object convert(Object value, Class type) {
        if (type == null) {
            return value;
        }
        Class target = wrapperOf(type);
        if (value == null) {
            if (type.isPrimitive()) {
                throw new IllegalArgumentException("null is not a " + type.getName());
            }
            return null;
        }
        if (target.isInstance(value)) {
            return value;
        }
        if (target == String.class) {
            return value.toString();
        }
        String text = value.toString().trim();
        try {
            if (target == Integer.class) {
                return value instanceof Number ? new Integer(((Number) value).intValue()) : Integer.valueOf(text);
            }
            if (target == Long.class) {
                return value instanceof Number ? new Long(((Number) value).longValue()) : Long.valueOf(text);
            }
            if (target == Short.class) {
                return value instanceof Number ? new Short(((Number) value).shortValue()) : Short.valueOf(text);
            }
            if (target == Byte.class) {
                return value instanceof Number ? new Byte(((Number) value).byteValue()) : Byte.valueOf(text);
            }
            if (target == Double.class) {
                return value instanceof Number ? new Double(((Number) value).doubleValue()) : Double.valueOf(text);
            }
            if (target == Float.class) {
                return value instanceof Number ? new Float(((Number) value).floatValue()) : Float.valueOf(text);
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("'" + value + "' is not a number");
        }
        if (target == Boolean.class) {
            if (text.equalsIgnoreCase("true")) {
                return Boolean.TRUE;
            }
            if (text.equalsIgnoreCase("false")) {
                return Boolean.FALSE;
            }
            throw new IllegalArgumentException("'" + value + "' is not true or false");
        }
        if (target == Character.class) {
            if (text.length() == 1) {
                return new Character(text.charAt(0));
            }
            throw new IllegalArgumentException("'" + value + "' is not a single character");
        }
        if (target.isEnum()) {
            try {
                return Enum.valueOf(target, text);
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("'" + value + "' is not a " + target.getName());
            }
        }
        if (value instanceof String) {
            try {
                Constructor constructor = target.getConstructor(new Class[] {String.class});
                if (!Modifier.isAbstract(target.getModifiers())) {
                    return constructor.newInstance(new Object[] {value});
                }
            } catch (Exception e) {
                // no usable String constructor: fall through
            }
        }
        throw new IllegalArgumentException("a " + value.getClass().getName() + " is not a " + type.getName());
    }

    /**
     * Loads a class by name with this class's loader, then with the context class loader.
     *
     * @return the class or null
     */
    static Class loadClass(String className) {
        if (className == null || className.length() == 0) {
            return null;
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // try the context class loader below
        } catch (LinkageError e) {
            return null;
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader != null) {
            try {
                return Class.forName(className, true, loader);
            } catch (ClassNotFoundException e) {
                return null;
            } catch (LinkageError e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Calls a method, making it accessible when its class is not public.
     */
    private static Object invoke(Method method, Object object, Object[] args) throws InvocationTargetException {
        try {
            return method.invoke(object, args);
        } catch (IllegalAccessException e) {
            try {
                method.setAccessible(true);
                return method.invoke(object, args);
            } catch (IllegalAccessException e1) {
                throw new InvocationTargetException(e1, "Cannot call " + method.getName() + ": " + e1.getMessage());
            } catch (RuntimeException e1) {
                throw new InvocationTargetException(e1, "Cannot call " + method.getName() + ": " + e1.getMessage());
            }
        } catch (IllegalArgumentException e) {
            throw new InvocationTargetException(e, "Cannot call " + method.getName() + ": " + e.getMessage());
        }
    }

    /**
     * @return true if a parameter of the type takes the value without conversion
     */
    private static boolean accepts(Class parameterType, Object value) {
        if (value == null) {
            return !parameterType.isPrimitive();
        }
        return wrapperOf(parameterType).isInstance(value);
    }

    /**
     * Gets all the one-argument setters of a property, the one matching the getter type first.
     */
    private static List getSetters(Class type, String propertyName) {
        List setters = new ArrayList();
        if (propertyName == null || propertyName.trim().length() == 0) {
            return setters;
        }
        String methodName = "set" + capitalize(propertyName.trim());
        Method[] methods = type.getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            if (method.getName().equals(methodName) && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers()) && !method.isBridge()) {
                setters.add(method);
            }
        }
        final PropertyAccessInfo info = getAccessor(type, propertyName);
        Collections.sort(setters, new Comparator() {
            public int compare(Object o1, Object o2) {
                Method m1 = (Method) o1;
                Method m2 = (Method) o2;
                boolean first1 = info != null && m1.equals(info.getWriteMethod());
                boolean first2 = info != null && m2.equals(info.getWriteMethod());
                if (first1 != first2) {
                    return first1 ? -1 : 1;
                }
                return m1.getParameterTypes()[0].getName().compareTo(m2.getParameterTypes()[0].getName());
            }
        });
        return setters;
    }

    /**
     * Finds the getters and setters of a class, by capitalised property name, sorted by name.
     */
    private static Map getAccessors(Class type) {
        Map cached = (Map) accessorCache.get(type);
        if (cached != null) {
            return cached;
        }
        Map getters = new HashMap();
        Map setters = new HashMap();
        Method[] methods = type.getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            if (Modifier.isStatic(method.getModifiers()) || method.isBridge() || method.isSynthetic()) {
                continue;
            }
            String name = method.getName();
            Class[] parameters = method.getParameterTypes();
            if (parameters.length == 0 && method.getReturnType() != void.class) {
                if (name.startsWith("get") && name.length() > 3 && !name.equals("getClass")) {
                    // getX wins over isX
                    getters.put(capitalize(name.substring(3)), method);
                } else if (name.startsWith("is") && name.length() > 2
                        && wrapperOf(method.getReturnType()) == Boolean.class
                        && !getters.containsKey(capitalize(name.substring(2)))) {
                    getters.put(capitalize(name.substring(2)), method);
                }
            } else if (parameters.length == 1 && name.startsWith("set") && name.length() > 3) {
                String property = capitalize(name.substring(3));
                List list = (List) setters.get(property);
                if (list == null) {
                    list = new ArrayList();
                    setters.put(property, list);
                }
                list.add(method);
            }
        }
        Map result = new TreeMap();
        for (Iterator iterator = getters.keySet().iterator(); iterator.hasNext();) {
            String property = (String) iterator.next();
            Method getter = (Method) getters.get(property);
            Method setter = chooseSetter((List) setters.get(property), getter.getReturnType());
            result.put(property, new PropertyAccessInfo(property, getter.getReturnType(), getter, setter));
        }
        for (Iterator iterator = setters.keySet().iterator(); iterator.hasNext();) {
            String property = (String) iterator.next();
            if (!result.containsKey(property)) {
                Method setter = chooseSetter((List) setters.get(property), null);
                result.put(property, new PropertyAccessInfo(property, setter.getParameterTypes()[0], null, setter));
            }
        }
        result = Collections.unmodifiableMap(result);
        accessorCache.put(type, result);
        return result;
    }

    /**
     * Chooses among overloaded setters: the one taking exactly the getter's type, else one taking
     * a supertype or the boxed/unboxed type, else the first by parameter type name.
     */
    private static Method chooseSetter(List candidates, Class getterType) {
        if (candidates == null || candidates.isEmpty()) {
            return null;
        }
        List sorted = new ArrayList(candidates);
        Collections.sort(sorted, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((Method) o1).getParameterTypes()[0].getName()
                        .compareTo(((Method) o2).getParameterTypes()[0].getName());
            }
        });
        if (getterType != null) {
            for (int i = 0; i < sorted.size(); i++) {
                Method method = (Method) sorted.get(i);
                if (method.getParameterTypes()[0].equals(getterType)) {
                    return method;
                }
            }
            for (int i = 0; i < sorted.size(); i++) {
                Method method = (Method) sorted.get(i);
                Class parameter = method.getParameterTypes()[0];
                if (wrapperOf(parameter).isAssignableFrom(wrapperOf(getterType))) {
                    return method;
                }
            }
        }
        return (Method) sorted.get(0);
    }
}
