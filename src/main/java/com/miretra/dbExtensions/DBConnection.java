package com.miretra.dbExtensions;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.miretra.utils.log.LogManager;

/**
 * The JDBC connections opened by the database extensions (database agents and database service
 * providers), and the queries they run. A connection is opened once per URL and user and shared
 * until closeAllConnections() closes every connection opened here (the SDK does so before it
 * loads another network).
 */
public class DBConnection {
    private static LogManager log = new LogManager(DBConnection.class);

    /** url + "\n" + user → the open Connection, in opening order. */
    private static final Map connections = new LinkedHashMap();

    /**
     * Reads the rows of a query's result, one at a time.
     */
    public interface RowReader {

        /**
         * Reads the current row of the result.
         *
         * @param row the result, on the row to read
         * @return true to go on with the next row, false to stop reading
         * @throws SQLException when the row cannot be read
         */
        boolean read(ResultSet row) throws SQLException;
    }

    /**
     * Not instantiated: all members are static.
     */
    private DBConnection() {
    }

    /**
     * Returns the shared connection for a database, opening it if it is not open yet.
     *
     * @param driver   the JDBC driver class to load first (null or empty: rely on the driver
     *                 services found on the class path)
     * @param url      the JDBC URL
     * @param user     the user name (null: none)
     * @param password the password (null: none)
     * @return an open connection
     * @throws SQLException when the driver cannot be loaded or the database cannot be reached
     */
    public static synchronized Connection getConnection(String driver, String url, String user, String password)
            throws SQLException {
        if (url == null || url.trim().length() == 0) {
            throw new SQLException("No database URL given");
        }
        String key = url + "\n" + (user == null ? "" : user);
        Connection connection = (Connection) connections.get(key);
        if (connection != null && !connection.isClosed()) {
            return connection;
        }
        if (driver != null && driver.trim().length() > 0) {
            try {
                Class.forName(driver.trim());
            } catch (ClassNotFoundException e) {
                throw new SQLException("JDBC driver not found: " + driver);
            }
        }
        if (user == null || user.length() == 0) {
            connection = DriverManager.getConnection(url);
        } else {
            connection = DriverManager.getConnection(url, user, password == null ? "" : password);
        }
        connections.put(key, connection);
        log.info("Opened database connection " + url);
        return connection;
    }

    /**
     * Closes every connection opened through getConnection and forgets them. Failures are logged.
     */
    public static synchronized void closeAllConnections() {
        for (Iterator it = connections.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            Connection connection = (Connection) entry.getValue();
            try {
                if (!connection.isClosed()) {
                    connection.close();
                }
            } catch (SQLException e) {
                log.warn("Could not close database connection: " + e.getMessage());
            }
        }
        connections.clear();
    }

    /**
     * Runs a query on the shared connection of a database, with the values passed as parameters,
     * and hands the rows of the result to a reader until it stops or the rows run out.
     *
     * @param driver     the JDBC driver class, as for getConnection
     * @param url        the JDBC URL
     * @param user       the user name (null: none)
     * @param password   the password (null: none)
     * @param sql        the query, with a ? for each parameter
     * @param parameters the values of the parameters, in order
     * @param maxRows    the largest number of rows the database returns
     * @param reader     reads each row
     * @throws SQLException when the database cannot be reached or the query fails
     */
    public static void query(String driver, String url, String user, String password, String sql,
                             List parameters, int maxRows, RowReader reader) throws SQLException {
        Connection connection = getConnection(driver, url, user, password);
        PreparedStatement statement = connection.prepareStatement(sql);
        try {
            statement.setMaxRows(maxRows);
            for (int i = 0; i < parameters.size(); i++) {
                statement.setObject(i + 1, parameters.get(i));
            }
            ResultSet rows = statement.executeQuery();
            while (rows.next() && reader.read(rows)) {
                // the reader took the row
            }
            rows.close();
        } finally {
            statement.close();
        }
    }

    /**
     * Tells whether a name can be used as an SQL identifier as it is (letters, digits and
     * underscores, not starting with a digit).
     *
     * @param name the name, may be null
     * @return true for a plain identifier
     */
    public static boolean isIdentifier(String name) {
        return name != null && name.matches("[A-Za-z_][A-Za-z0-9_]*");
    }

    /**
     * Escapes the LIKE wildcards of a value, with backslash as the escape character
     * (<code>LIKE ? ESCAPE '\'</code>).
     *
     * @param text the value
     * @return the value with \, % and _ escaped
     */
    public static String escapeLike(String text) {
        return text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }
}
