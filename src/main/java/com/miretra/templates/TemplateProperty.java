package com.miretra.templates;

import java.util.Vector;

/**
 * A property declared by a template: a name, a typed value (in the subclasses), the comment of
 * its declaration and whether it is a constant. Agents keep their values in a list of these
 * beans (their TemplateProperties property); OPAL files store only the name and the value.
 * Properties sort by name.
 */
public abstract class TemplateProperty implements Comparable, Cloneable {

    private String name;
    private TemplateComment comment = new TemplateComment();
    private boolean constant = false;

    /**
     * Creates a property without a name; OPAL loading sets the name and the value.
     */
    public TemplateProperty() {
    }

    /**
     * Returns the names of the bean properties an OPAL file stores: Name and Value.
     */
    public Vector getPropertyNames() {
        Vector names = new Vector();
        names.add("Name");
        names.add("Value");
        return names;
    }

    /**
     * Returns a copy of this property (the comment is shared, it is never changed in place).
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Compares by name.
     */
    public int compareTo(Object o) {
        return compareTo((TemplateProperty) o);
    }

    /**
     * Compares by name (a missing name sorts first).
     */
    public int compareTo(TemplateProperty other) {
        String mine = (name == null) ? "" : name;
        String theirs = (other.getName() == null) ? "" : other.getName();
        return mine.compareTo(theirs);
    }

    /**
     * Returns the comment of the declaration (an empty comment when there is none).
     */
    public TemplateComment getComment() {
        return comment;
    }

    /**
     * Sets the comment of the declaration (null gives an empty comment).
     */
    public void setComment(TemplateComment comment) {
        this.comment = (comment == null) ? new TemplateComment() : comment;
    }

    /**
     * Returns the name of the property.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the property.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns true when the template fixes the value (declared with the "constant" modifier).
     */
    public boolean isConstant() {
        return constant;
    }

    /**
     * Sets whether the template fixes the value.
     */
    public void setConstant(boolean constant) {
        this.constant = constant;
    }

    /** Returns the value as an object. */
    abstract Object valueObject();

    /**
     * Returns "name=value".
     */
    public String toString() {
        return name + "=" + valueObject();
    }
}
