package com.miretra.sql;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * A table of the SQL mapping of an agent network: an object agent whose tag names the table,
 * with the columns reached below it and the tables joined to it. Tables are equal when their
 * names are, so that reaching one object agent by several routes lists its table once.
 */
public class SqlTableMetaData {

    /** Name of the element that holds a table. */
    public static final String TABLE_ELEMENT = "Table";

    private String name = "";
    private String agentAddress = "";
    private String tag = "";
    private String keyColumn = "ID";
    private List columns = new ArrayList();
    private List joinedTables = new ArrayList();

    /**
     * Creates an empty table (bean constructor).
     */
    public SqlTableMetaData() {
    }

    /**
     * Creates a table.
     *
     * @param name         the table name
     * @param agentAddress the object agent's address, as text
     * @param tag          the tag of the object's element in the interpretation XML
     * @param keyColumn    the key column
     */
    public SqlTableMetaData(String name, String agentAddress, String tag, String keyColumn) {
        this.name = (name == null) ? "" : name;
        this.agentAddress = (agentAddress == null) ? "" : agentAddress;
        this.tag = (tag == null) ? "" : tag;
        this.keyColumn = (keyColumn == null || keyColumn.length() == 0) ? "ID" : keyColumn;
    }

    public String getName() {
        return name;
    }

    public String getAgentAddress() {
        return agentAddress;
    }

    public String getTag() {
        return tag;
    }

    public String getKeyColumn() {
        return keyColumn;
    }

    /**
     * Adds a column; a column equal to one already there is not added twice.
     */
    public void addColumn(SqlColumnMetaData column) {
        if (column != null && !columns.contains(column)) {
            columns.add(column);
        }
    }

    /** The columns (the live list). */
    public List getColumns() {
        return columns;
    }

    /**
     * Adds a joined table; a join equal to one already there is not added twice.
     */
    public void addJoinedTable(SqlJoinMetaData join) {
        if (join != null && !joinedTables.contains(join)) {
            joinedTables.add(join);
        }
    }

    /** The joined tables (the live list). */
    public List getJoinedTables() {
        return joinedTables;
    }

    /**
     * Returns the table as a <code>&lt;Table name agent tag key&gt;</code> element holding its
     * Column and Join elements.
     */
    public Element toElement() {
        Element element = new Element(TABLE_ELEMENT);
        element.setAttribute("name", name);
        element.setAttribute("agent", agentAddress);
        element.setAttribute("tag", tag);
        element.setAttribute("key", keyColumn);
        for (int i = 0; i < columns.size(); i++) {
            element.addContent(((SqlColumnMetaData) columns.get(i)).toElement());
        }
        for (int i = 0; i < joinedTables.size(); i++) {
            element.addContent(((SqlJoinMetaData) joinedTables.get(i)).toElement());
        }
        return element;
    }

    /**
     * Reads a table from an element written by toElement.
     */
    public static SqlTableMetaData fromElement(Element element) {
        SqlTableMetaData table = new SqlTableMetaData(element.getAttributeValue("name", ""),
                element.getAttributeValue("agent", ""), element.getAttributeValue("tag", ""),
                element.getAttributeValue("key", "ID"));
        List children = element.getChildren(SqlColumnMetaData.COLUMN_ELEMENT);
        for (int i = 0; i < children.size(); i++) {
            table.addColumn(SqlColumnMetaData.fromElement((Element) children.get(i)));
        }
        children = element.getChildren(SqlJoinMetaData.JOIN_ELEMENT);
        for (int i = 0; i < children.size(); i++) {
            table.addJoinedTable(SqlJoinMetaData.fromElement((Element) children.get(i)));
        }
        return table;
    }

    public boolean equals(Object other) {
        return (other instanceof SqlTableMetaData) && name.equals(((SqlTableMetaData) other).name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}
