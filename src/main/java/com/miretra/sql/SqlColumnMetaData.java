package com.miretra.sql;

import org.jdom.Element;

/**
 * One column of a table in the SQL mapping of an agent network. A column is reached in the
 * interpretation XML through a path of capitalised tags relative to its table's element
 * (for example "Address.City"), and holds a value of an SQL type name: STRING, INTEGER or
 * DATETIME.
 */
public class SqlColumnMetaData {

    /** Name of the element that holds a column. */
    public static final String COLUMN_ELEMENT = "Column";

    private String name = "";
    private String type = "STRING";
    private boolean textMatch = true;
    private String path = "";

    /**
     * Creates an empty column (bean constructor).
     */
    public SqlColumnMetaData() {
    }

    /**
     * Creates a column.
     *
     * @param name      the column name (may list several columns separated by commas)
     * @param type      the SQL type name: STRING, INTEGER or DATETIME
     * @param textMatch true when values are compared as text, case-insensitively
     * @param path      the path of the column's element below its table's element
     */
    public SqlColumnMetaData(String name, String type, boolean textMatch, String path) {
        this.name = (name == null) ? "" : name;
        this.type = (type == null) ? "STRING" : type;
        this.textMatch = textMatch;
        this.path = (path == null) ? "" : path;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean getTextMatch() {
        return textMatch;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns the column as a <code>&lt;Column name type textMatch path/&gt;</code> element.
     */
    public Element toElement() {
        Element element = new Element(COLUMN_ELEMENT);
        element.setAttribute("name", name);
        element.setAttribute("type", type);
        element.setAttribute("textMatch", Boolean.toString(textMatch));
        element.setAttribute("path", path);
        return element;
    }

    /**
     * Reads a column from an element written by toElement.
     */
    public static SqlColumnMetaData fromElement(Element element) {
        return new SqlColumnMetaData(element.getAttributeValue("name", ""),
                element.getAttributeValue("type", "STRING"),
                !"false".equalsIgnoreCase(element.getAttributeValue("textMatch", "true")),
                element.getAttributeValue("path", ""));
    }

    /** Columns are equal when their names and paths are. */
    public boolean equals(Object other) {
        if (!(other instanceof SqlColumnMetaData)) {
            return false;
        }
        SqlColumnMetaData column = (SqlColumnMetaData) other;
        return name.equals(column.name) && path.equals(column.path);
    }

    public int hashCode() {
        return name.hashCode() * 31 + path.hashCode();
    }

    public String toString() {
        return name + " (" + type + ") " + path;
    }
}
