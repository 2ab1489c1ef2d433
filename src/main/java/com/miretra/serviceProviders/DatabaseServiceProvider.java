package com.miretra.serviceProviders;

import java.io.File;
import java.io.StringReader;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import com.miretra.core.agents.FileProperty;
import com.miretra.dbExtensions.DBConnection;
import com.miretra.sql.SqlColumnMetaData;
import com.miretra.sql.SqlTableMetaData;
import com.miretra.utils.log.LogManager;

/**
 * A service provider that answers interpretations from a relational database. Its SQL file (an
 * <code>&lt;SqlProperties&gt;&lt;TableProperties&gt;</code> document, as the SDK's SQL editor
 * generates it) maps the object elements of the interpretation XML to tables and their field
 * elements to columns. For every object element of an interpretation whose tag is a table's,
 * the provider selects the rows of that table whose columns match the field values found below
 * the element, and returns them as XML.
 * <p>
 * The static converters translate between the Table elements of such a file and the
 * com.miretra.sql metadata objects.
 */
public class DatabaseServiceProvider {
    private static LogManager log = new LogManager(DatabaseServiceProvider.class);

    /** Root element of the results. */
    public static final String RESULTS_ELEMENT = "DatabaseResults";

    private String driver = "";
    private String url = "";
    private String user = "";
    private String password = "";
    private FileProperty sqlFile = null;
    private int maxRows = 50;

    /** The tables read from the SQL file; null until first needed. */
    private List tables = null;

    /**
     * Creates a provider with no database configured (bean constructor).
     */
    public DatabaseServiceProvider() {
    }

    /**
     * Converts the Table elements of a TableProperties element into SqlTableMetaData objects.
     * Children that are not Table elements are skipped.
     *
     * @param tableElements a List of org.jdom.Element
     * @return a new List of SqlTableMetaData, in the same order
     */
    public static List convertTableElements(List tableElements) {
        List result = new ArrayList();
        if (tableElements == null) {
            return result;
        }
        for (int i = 0; i < tableElements.size(); i++) {
            Object child = tableElements.get(i);
            if (child instanceof Element && SqlTableMetaData.TABLE_ELEMENT.equals(((Element) child).getName())) {
                SqlTableMetaData table = SqlTableMetaData.fromElement((Element) child);
                if (!result.contains(table)) {
                    result.add(table);
                }
            }
        }
        return result;
    }

    /**
     * Converts SqlTableMetaData objects into new (parentless) Table elements.
     *
     * @param tables a List of SqlTableMetaData
     * @return a new List of org.jdom.Element, in the same order
     */
    public static List convertTableObjects(List tables) {
        List result = new ArrayList();
        if (tables == null) {
            return result;
        }
        for (int i = 0; i < tables.size(); i++) {
            result.add(((SqlTableMetaData) tables.get(i)).toElement());
        }
        return result;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = (driver == null) ? "" : driver;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = (url == null) ? "" : url;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = (user == null) ? "" : user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = (password == null) ? "" : password;
    }

    /**
     * The SQL properties file (null for none): absolute, or relative to the working directory, or
     * to the resources directory for a library copy.
     */
    public FileProperty getSqlFile() {
        return sqlFile;
    }

    public void setSqlFile(FileProperty sqlFile) {
        this.sqlFile = sqlFile;
        reset();
    }

    /** The largest number of rows returned for one object. */
    public int getMaxRows() {
        return maxRows;
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    /**
     * Forgets the tables read from the SQL file, so that the next request reads it again (called
     * when the interpretation network changed).
     */
    public void reset() {
        tables = null;
    }

    /**
     * Answers an interpretation: for each object element of the XML that maps to a table, the
     * matching rows. Returns "" when the XML holds no mapped object or no database is configured.
     *
     * @param actuation the interpretation XML
     * @return <code>&lt;DatabaseResults table=".."&gt;&lt;Row&gt;&lt;column&gt;value..&lt;/Row&gt;..&lt;/DatabaseResults&gt;</code>
     *         elements, one per object element, or ""
     */
    public String provideService(String actuation) {
        if (actuation == null || actuation.trim().length() == 0 || url.length() == 0) {
            return "";
        }
        Element root;
        try {
            // the actuation may be a sequence of elements: give it a single root
            Document document = new SAXBuilder().build(new StringReader("<root>" + actuation + "</root>"));
            root = document.getRootElement();
        } catch (Exception e) {
            log.warn("Interpretation is not XML, no database request: " + e.getMessage());
            return "";
        }
        List tableList = getTables();
        StringBuffer result = new StringBuffer();
        XMLOutputter outputter = new XMLOutputter(Format.getCompactFormat());
        for (int i = 0; i < tableList.size(); i++) {
            SqlTableMetaData table = (SqlTableMetaData) tableList.get(i);
            List objects = new ArrayList();
            findElements(root, table.getTag(), objects);
            for (int j = 0; j < objects.size(); j++) {
                Element results = query(table, (Element) objects.get(j));
                if (results != null) {
                    result.append(outputter.outputString(results));
                }
            }
        }
        return result.toString();
    }

    /**
     * Reads the tables of the SQL file once.
     */
    private List getTables() {
        if (tables == null) {
            tables = new ArrayList();
            if (sqlFile != null && sqlFile.getSource().length() > 0) {
                File file = sqlFile.toFile();
                try {
                    Element root = new SAXBuilder().build(file).getRootElement();
                    Element tableProperties = root.getChild("TableProperties");
                    if (tableProperties != null) {
                        tables = convertTableElements(tableProperties.getChildren());
                    }
                } catch (Exception e) {
                    log.error("Cannot read SQL properties file " + file + ": " + e.getMessage());
                }
            }
        }
        return tables;
    }

    /**
     * Collects the descendants of element (itself excluded) whose local name is tag, ignoring
     * case; the search does not go below a found element.
     */
    private static void findElements(Element element, String tag, List found) {
        List children = element.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Element child = (Element) children.get(i);
            if (child.getName().equalsIgnoreCase(tag)) {
                found.add(child);
            } else {
                findElements(child, tag, found);
            }
        }
    }

    /**
     * Follows a dotted path of tags (compared ignoring case) below element.
     */
    private static Element followPath(Element element, String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        String[] steps = path.split("\\.");
        Element current = element;
        for (int i = 0; i < steps.length && current != null; i++) {
            Element next = null;
            for (Iterator it = current.getChildren().iterator(); it.hasNext() && next == null;) {
                Element child = (Element) it.next();
                if (child.getName().equalsIgnoreCase(steps[i].trim())) {
                    next = child;
                }
            }
            current = next;
        }
        return current;
    }

    /**
     * Selects the rows of table matching the field values below object, with the values passed
     * as parameters. Returns null when the table name is not a usable identifier or the request
     * fails.
     */
    private Element query(SqlTableMetaData table, Element object) {
        if (!DBConnection.isIdentifier(table.getName())) {
            log.warn("Table name " + table.getName() + " is not an SQL identifier");
            return null;
        }
        StringBuffer sql = new StringBuffer("SELECT * FROM " + table.getName());
        List parameters = new ArrayList();
        String conjunction = " WHERE ";
        List columns = table.getColumns();
        for (int i = 0; i < columns.size(); i++) {
            SqlColumnMetaData column = (SqlColumnMetaData) columns.get(i);
            Element field = followPath(object, column.getPath());
            String value = (field == null) ? "" : field.getTextNormalize();
            if (value.length() == 0) {
                continue;
            }
            String[] names = column.getName().split(",");
            StringBuffer condition = new StringBuffer();
            for (int n = 0; n < names.length; n++) {
                String name = names[n].trim();
                if (!DBConnection.isIdentifier(name)) {
                    continue;
                }
                if (condition.length() > 0) {
                    condition.append(" OR ");
                }
                if (column.getTextMatch()) {
                    condition.append("LOWER(" + name + ") LIKE ? ESCAPE '\\'");
                    parameters.add("%" + DBConnection.escapeLike(value.toLowerCase()) + "%");
                } else if ("INTEGER".equalsIgnoreCase(column.getType()) && value.matches("-?\\d+")) {
                    condition.append(name + " = ?");
                    parameters.add(Long.valueOf(value));
                } else {
                    condition.append(name + " = ?");
                    parameters.add(value);
                }
            }
            if (condition.length() > 0) {
                sql.append(conjunction).append("(").append(condition).append(")");
                conjunction = " AND ";
            }
        }
        final Element results = new Element(RESULTS_ELEMENT);
        results.setAttribute("table", table.getName());
        try {
            DBConnection.query(driver, url, user, password, sql.toString(), parameters, maxRows,
                new DBConnection.RowReader() {
                    public boolean read(ResultSet resultSet) throws SQLException {
                        ResultSetMetaData metaData = resultSet.getMetaData();
                        Element row = new Element("Row");
                        for (int c = 1; c <= metaData.getColumnCount(); c++) {
                            String label = metaData.getColumnLabel(c);
                            Element cell = new Element(DBConnection.isIdentifier(label) ? label : "Column" + c);
                            Object value = resultSet.getObject(c);
                            cell.setText(value == null ? "" : value.toString());
                            row.addContent(cell);
                        }
                        results.addContent(row);
                        return true;
                    }
                });
            return results;
        } catch (SQLException e) {
            log.error("Database request failed (" + sql + "): " + e.getMessage());
            return null;
        }
    }
}
