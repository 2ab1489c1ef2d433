package com.miretra.core.converter;

/**
 * What a property editor panel needs to know to build the field of one property: the property
 * name, its type and the text shown as its label. ObjectIntrospectorPanel hands one to
 * initializeProperty for every property it shows.
 */
public class PropertyEditInfo {

    private String propertyName;
    private Class propertyClass;
    private String displayName;

    /**
     * Creates an empty edit info.
     */
    public PropertyEditInfo() {
    }

    /**
     * Creates the edit info of an introspected property.
     *
     * @param accessInfo the property as found by the ObjectIntrospector
     */
    public PropertyEditInfo(PropertyAccessInfo accessInfo) {
        this(accessInfo.getPropertyName(), accessInfo.getPropertyClass());
    }

    /**
     * Creates the edit info of a named property.
     *
     * @param propertyName the property name, for example "SynonymTable"
     * @param propertyClass the property type, may be null
     */
    public PropertyEditInfo(String propertyName, Class propertyClass) {
        this.propertyName = propertyName;
        this.propertyClass = propertyClass;
        this.displayName = convertPropertyNameToDisplayName(propertyName);
    }

    /**
     * Turns a property name into a label: the first letter is capitalised, underscores become
     * spaces and a space is put between words, so "SynonymTable" gives "Synonym Table",
     * "userLogging" gives "User Logging" and "XMLTag" gives "XML Tag".
     *
     * @param propertyName the property name
     * @return the label text; null for a null name
     */
    public static String convertPropertyNameToDisplayName(String propertyName) {
        if (propertyName == null) {
            return null;
        }
        String name = propertyName.trim().replace('_', ' ');
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (i == 0) {
                result.append(Character.toUpperCase(c));
                continue;
            }
            char previous = name.charAt(i - 1);
            if (Character.isUpperCase(c) && previous != ' ') {
                boolean afterLower = Character.isLowerCase(previous) || Character.isDigit(previous);
                boolean endOfAcronym = Character.isUpperCase(previous) && i + 1 < name.length()
                        && Character.isLowerCase(name.charAt(i + 1));
                if (afterLower || endOfAcronym) {
                    result.append(' ');
                }
            }
            result.append(c);
        }
        return result.toString();
    }

    /**
     * @return the property name
     */
    public String getPropertyName() {
        return propertyName;
    }

    /**
     * @return the property type, may be null
     */
    public Class getPropertyClass() {
        return propertyClass;
    }

    /**
     * @return the label text of the property
     */
    public String getDisplayName() {
        return displayName;
    }
}
