package com.miretra.dbExtensions;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import com.miretra.core.agents.StandardAgent;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.MessageContent;
import com.miretra.liveInterpretation.LiveInterpretationAgent;
import com.miretra.liveInterpretation.LiveInterpretationMatcher;
import com.miretra.utils.log.LogManager;

/**
 * A downchain agent that claims the words of an input found in a database table, through JDBC.
 * Runs of input tokens are compared (by the match type, ignoring case) with the values of the
 * search columns of the table; a matching row is claimed like a live-interpretation match, and
 * its actuation holds the row's return columns, each as an element named after the column,
 * inside an element named after the table. Values are always passed to the database as
 * parameters; the table and column names must be plain SQL identifiers.
 */
public class DBAgent extends StandardAgent {
    private static LogManager log = new LogManager(DBAgent.class);

    private String driver = "";
    private String url = "";
    private String user = "";
    private String password = "";
    private String table = "";
    private String searchColumns = "";
    private String returnColumns = "";
    private int matchType = LiveInterpretationMatcher.EXACT_MATCH;
    private int maxAdjacentTokens = 3;

    /** Interprets with a single matcher over the table. */
    private LiveInterpretationAgent engine;

    /**
     * Looks runs of tokens up in the table of its agent.
     */
    private static class SqlMatcher extends LiveInterpretationMatcher {
        private final DBAgent agent;

        SqlMatcher(DBAgent agent) {
            this.agent = agent;
            setMatcherName(agent.table);
            setMatchType(agent.matchType);
            setMaxAdjacentTokens(agent.maxAdjacentTokens);
        }

        protected List lookup(String words) {
            return agent.lookup(words, getMatchType());
        }

        public List getValues() {
            return agent.values();
        }
    }

    /** Creates an agent with no database. */
    public DBAgent() {
        super();
    }

    /** Creates an agent with an address. */
    public DBAgent(AgentAddress address) {
        super(address);
    }

    /** Creates an agent with a name, a functionality description and an agent type. */
    public DBAgent(String address, String description, String agentType) {
        super(address, description, agentType);
    }

    /** Returns the property names, with the database settings. */
    public Vector getPropertyNames() {
        Vector names = super.getPropertyNames();
        names.addElement("Driver");
        names.addElement("Url");
        names.addElement("User");
        names.addElement("Password");
        names.addElement("Table");
        names.addElement("SearchColumns");
        names.addElement("ReturnColumns");
        names.addElement("MatchType");
        names.addElement("MaxAdjacentTokens");
        return names;
    }

    /** Returns the JDBC driver class ("" to rely on the drivers found on the class path). */
    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = (driver == null) ? "" : driver.trim();
    }

    /** Returns the JDBC URL of the database. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = (url == null) ? "" : url.trim();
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

    /** Returns the table searched. */
    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = (table == null) ? "" : table.trim();
    }

    /** Returns the columns searched, separated by commas. */
    public String getSearchColumns() {
        return searchColumns;
    }

    public void setSearchColumns(String searchColumns) {
        this.searchColumns = (searchColumns == null) ? "" : searchColumns;
    }

    /** Returns the columns returned for a matching row, separated by commas. */
    public String getReturnColumns() {
        return returnColumns;
    }

    public void setReturnColumns(String returnColumns) {
        this.returnColumns = (returnColumns == null) ? "" : returnColumns;
    }

    /** Returns the match type: 0 substring, 1 exact, 2 prefix, 3 suffix. */
    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    /** Returns the maximum number of adjacent tokens looked up together. */
    public int getMaxAdjacentTokens() {
        return maxAdjacentTokens;
    }

    public void setMaxAdjacentTokens(int maxAdjacentTokens) {
        this.maxAdjacentTokens = maxAdjacentTokens;
    }

    /**
     * Starts the agent from its current settings.
     */
    public void start() {
        LiveInterpretationAgent newEngine = new LiveInterpretationAgent();
        newEngine.setAddress(getAddress());
        newEngine.setNetworkTable(getNetworkTable());
        List matchers = new ArrayList();
        matchers.add(new SqlMatcher(this));
        newEngine.setMatchers(matchers);
        newEngine.start();
        engine = newEngine;
        super.start();
    }

    /**
     * Stops the agent.
     */
    public void stop() {
        if (engine != null) {
            engine.stop();
        }
        super.stop();
    }

    /**
     * Claims the words found in the table (InterpretIt) and actuates its claims (Delegation).
     */
    public MessageContent receive(Agent sender, MessageContent message) {
        LiveInterpretationAgent current = engine;
        if (current == null) {
            return null;
        }
        current.setNetworkTable(getNetworkTable());
        return current.receive(sender, message);
    }

    /**
     * Returns the rows whose search columns match some words, as records of {column, value}.
     */
    private List lookup(String words, int type) {
        final List records = new ArrayList();
        String[] search = identifiers(searchColumns);
        String[] returned = identifiers(returnColumns);
        if (!DBConnection.isIdentifier(table) || search.length == 0) {
            return records;
        }
        if (returned.length == 0) {
            returned = search;
        }
        String pattern;
        switch (type) {
            case LiveInterpretationMatcher.SUBSTRING_MATCH: pattern = "%" + DBConnection.escapeLike(words) + "%"; break;
            case LiveInterpretationMatcher.PREFIX_MATCH: pattern = DBConnection.escapeLike(words) + "%"; break;
            case LiveInterpretationMatcher.SUFFIX_MATCH: pattern = "%" + DBConnection.escapeLike(words); break;
            default: pattern = null;
        }
        StringBuffer sql = new StringBuffer("SELECT ");
        for (int i = 0; i < returned.length; i++) {
            sql.append(i == 0 ? "" : ", ").append(returned[i]);
        }
        sql.append(" FROM ").append(table).append(" WHERE ");
        List parameters = new ArrayList();
        for (int i = 0; i < search.length; i++) {
            sql.append(i == 0 ? "" : " OR ").append("LOWER(").append(search[i]).append(")");
            sql.append(pattern == null ? " = ?" : " LIKE ? ESCAPE '\\'");
            parameters.add(pattern == null ? words : pattern);
        }
        final String[] columns = returned;
        try {
            DBConnection.query(driver, url, user, password, sql.toString(), parameters, 100,
                new DBConnection.RowReader() {
                    public boolean read(ResultSet rows) throws SQLException {
                        List record = new ArrayList();
                        for (int c = 0; c < columns.length; c++) {
                            String value = rows.getString(c + 1);
                            record.add(new String[] { columns[c], value == null ? "" : value });
                        }
                        records.add(record);
                        return true;
                    }
                });
        } catch (SQLException e) {
            log.error("Agent " + getName() + ": database lookup failed: " + e.getMessage());
        }
        return records;
    }

    /**
     * Returns the distinct values of the search columns (at most a thousand).
     */
    private List values() {
        final List values = new ArrayList();
        String[] search = identifiers(searchColumns);
        if (!DBConnection.isIdentifier(table)) {
            return values;
        }
        try {
            for (int i = 0; i < search.length && values.size() < 1000; i++) {
                DBConnection.query(driver, url, user, password, "SELECT DISTINCT " + search[i] + " FROM " + table,
                    new ArrayList(), 1000, new DBConnection.RowReader() {
                        public boolean read(ResultSet rows) throws SQLException {
                            String value = rows.getString(1);
                            if (value != null && !values.contains(value)) {
                                values.add(value);
                            }
                            return values.size() < 1000;
                        }
                    });
            }
        } catch (SQLException e) {
            log.error("Agent " + getName() + ": cannot read the values of " + table + ": " + e.getMessage());
        }
        return values;
    }

    /** Returns the plain SQL identifiers of a comma-separated list (others are logged and dropped). */
    private static String[] identifiers(String list) {
        List names = new ArrayList();
        String[] parts = list.split(",");
        for (int i = 0; i < parts.length; i++) {
            String name = parts[i].trim();
            if (DBConnection.isIdentifier(name)) {
                names.add(name);
            } else if (name.length() > 0) {
                log.warn("Not an SQL column name: " + name);
            }
        }
        return (String[]) names.toArray(new String[names.size()]);
    }
}
