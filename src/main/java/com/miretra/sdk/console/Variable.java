package com.miretra.sdk.console;

/**
 * A Variable wrapper object.  This is a convenience object to associate
 * a variable name with an object.
 *
 *
 */
class Variable {
    /**
     * Both fields are mutable and may be null; neither the constructor nor the setters check them.
     */
    private String name;
    private Object varObject;

    /**
     * Create a new variable
     *
     * @param name the name of the variable
     * @param varObject the associated object
     */
    public Variable(String name, Object varObject) {
        this.name = name;
        this.varObject = varObject;
    }

    /**
     * Get the name of this variable
     *
     * @return the name of the variable
     */
    public String getName() {
        return name;
    }

    /**
     * Set the name of this variable
     *
     * @param name the name of the variable
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get the object associated with this var
     *
     * @return the object
     */
    public Object getVarObject() {
        return varObject;
    }

    /**
     * Change the object associated with this var
     *
     * @param newObject the new object
     */
    public void setVarObject(Object newObject) {
        this.varObject = newObject;
    }

    /**
     * Renders as "name: value", for example "x: 5"; a null object prints as "x: null" through
     * string concatenation.
     */
    public String toString() {
        return name + ": " + varObject;
    }
}
