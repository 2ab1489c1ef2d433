package com.miretra.dbExtensions;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.miretra.utils.log.LogManager;

/**
 * The JDBC connections opened by the database extensions (database agents and database service
 * providers). A connection is opened once per URL and user and shared until
 * closeAllConnections() closes every connection opened here (the SDK does so before it loads
 * another network).
 */
public class DBConnection {
    private static LogManager log = new LogManager(DBConnection.class);

    /** url + "\n" + user → the open Connection, in opening order. */
    private static final Map connections = new LinkedHashMap();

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
}
