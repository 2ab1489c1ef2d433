package com.miretra.sql;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * A table joined to another one in the SQL mapping: an object agent reached through a relation.
 * The joining table holds the foreign column (named after the relation's tag) whose value is
 * the joined table's key ID. Joins nest.
 */
public class SqlJoinMetaData {

    /** Name of the element that holds a join. */
    public static final String JOIN_ELEMENT = "Join";

    private String name = "";
    private String agentAddress = "";
    private String path = "";
    private String foreignColumn = "";
    private List joins = new ArrayList();

    /**
     * Creates an empty join (bean constructor).
     */
    public SqlJoinMetaData() {
    }

    /**
     * Creates a join.
     *
     * @param name         the joined table's name (the object agent's capitalised tag)
     * @param agentAddress the object agent's address, as text
     * @param path         the path of the joined object's element
     */
    public SqlJoinMetaData(String name, String agentAddress, String path) {
        this.name = (name == null) ? "" : name;
        this.agentAddress = (agentAddress == null) ? "" : agentAddress;
        this.path = (path == null) ? "" : path;
    }

    public String getName() {
        return name;
    }

    public String getAgentAddress() {
        return agentAddress;
    }

    public String getPath() {
        return path;
    }

    public String getForeignColumn() {
        return foreignColumn;
    }

    /**
     * Sets the column of the joining table that refers to this table's key.
     */
    public void setForeignColumn(String foreignColumn) {
        this.foreignColumn = (foreignColumn == null) ? "" : foreignColumn;
    }

    /**
     * Adds a table joined to this one; a join equal to one already there is not added twice.
     */
    public void addJoinMetaData(SqlJoinMetaData join) {
        if (join != null && !joins.contains(join)) {
            joins.add(join);
        }
    }

    /** The joins nested in this one (the live list). */
    public List getJoins() {
        return joins;
    }

    /**
     * Returns the join as a <code>&lt;Join name agent path foreignColumn&gt;</code> element holding
     * its nested joins.
     */
    public Element toElement() {
        Element element = new Element(JOIN_ELEMENT);
        element.setAttribute("name", name);
        element.setAttribute("agent", agentAddress);
        element.setAttribute("path", path);
        element.setAttribute("foreignColumn", foreignColumn);
        for (int i = 0; i < joins.size(); i++) {
            element.addContent(((SqlJoinMetaData) joins.get(i)).toElement());
        }
        return element;
    }

    /**
     * Reads a join (and its nested joins) from an element written by toElement.
     */
    public static SqlJoinMetaData fromElement(Element element) {
        SqlJoinMetaData join = new SqlJoinMetaData(element.getAttributeValue("name", ""),
                element.getAttributeValue("agent", ""), element.getAttributeValue("path", ""));
        join.setForeignColumn(element.getAttributeValue("foreignColumn", ""));
        List children = element.getChildren(JOIN_ELEMENT);
        for (int i = 0; i < children.size(); i++) {
            join.addJoinMetaData(fromElement((Element) children.get(i)));
        }
        return join;
    }

    /** Joins are equal when their names and foreign columns are. */
    public boolean equals(Object other) {
        if (!(other instanceof SqlJoinMetaData)) {
            return false;
        }
        SqlJoinMetaData join = (SqlJoinMetaData) other;
        return name.equals(join.name) && foreignColumn.equals(join.foreignColumn);
    }

    public int hashCode() {
        return name.hashCode() * 31 + foreignColumn.hashCode();
    }

    public String toString() {
        return name + " on " + foreignColumn;
    }
}
