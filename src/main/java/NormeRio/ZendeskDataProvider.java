/*
 * Adapts a Zendesk REST connection to the DataProvider interface. One RestConnection is built and
 * opened on first use and shared by every later call. SQL text goes through StatementFactory,
 * runs, and comes back as the statement's ResultCursor; executeQuery also reports each cursor to
 * the registered listeners. Table and column lookups fetch everything from the connection's
 * provider and filter names with a case-insensitive SQL LIKE match.
 */
package NormeRio;

import java.util.ArrayList;
import java.util.List;

/** A Zendesk database of the server: each statement runs through the driver connection (StatementFactory, provider, pagers). */
class ZendeskDataProvider extends DataProvider {
    /**
     * Passed both to the base class and to the RestConnection and Database built in getConnection.
     */
    private final String connectionString;
    /**
     * Null until getConnection first succeeds; read and written only under this object's lock.
     */
    private RestConnection connection;
    /**
     * Notified in the order they were added, only by executeQuery.
     */
    private final List<Listener> listeners = new ArrayList<Listener>();

    ZendeskDataProvider(String connectionString) {
        super("Zendesk", connectionString);
        this.connectionString = connectionString;
    }

    /** Made and opened on first use: a wrong connection string or a refused login fails the statement. */
    synchronized RestConnection getConnection() throws Exception {
        // The field is set only after open() returns, so a failed open leaves it null and the next
        // call tries again with a fresh connection.
        if (connection == null) {
            RestConnection opened = new RestConnection(connectionString, new Database("Zendesk", connectionString, this));
            opened.getProvider().open();
            connection = opened;
        }
        return connection;
    }

    /** Runs ZendeskConnectionTest when ConnectOnOpen is set. */
    public void open() throws Exception {
        getConnection();
    }

    /**
     * Does nothing if no connection was ever opened.
     */
    public synchronized void close() throws Exception {
        if (connection != null) {
            connection.getProvider().close();
        }
    }

    /** Changes are sent as each statement runs, so nothing waits to be flushed. */
    public void flush() {
    }

    /**
     * Builds and executes the statement, then returns the statement itself so callers can read its
     * result cursor.
     */
    private QueryStatement run(String sql, QueryOptions options) throws Exception {
        QueryStatement statement = new StatementFactory().createStatement(getConnection(), 1, sql);
        // A query without a table reads its variables from the options.
        if (statement instanceof DualTableQuery) {
            ((DualTableQuery) statement).setOptions(options);
        }
        statement.execute();
        return statement;
    }

    /**
     * If run throws, no listener is called; otherwise every listener sees the cursor before the
     * caller does.
     */
    public ResultCursor executeQuery(QueryNode query, QueryOptions options, int maxrow) throws Exception {
        ResultCursor cursor = run(query.getSql(), options).getResult();
        for (Listener l : listeners) {
            l.cursorOpened(query.getStatement(), cursor);
        }
        return cursor;
    }

    /**
     * Builds the statement directly instead of through run, and returns the updateCount of the
     * object that execute() returns rather than a cursor.
     */
    public int executeUpdate(QueryNode query, QueryOptions options) throws Exception {
        QueryStatement statement = new StatementFactory().createStatement(getConnection(), 1, query.getSql());
        return statement.execute().updateCount;
    }

    /**
     * Same path as executeQuery, but no listener is told about the cursor.
     */
    public ResultCursor executeSql(String sql, QueryOptions options) throws Exception {
        return run(sql, options).getResult();
    }

    /**
     * Queries are passed on unchanged.
     */
    public QueryNode rewriteQuery(QueryNode query, QueryOptions options) {
        return query;
    }

    /**
     * Fetches every table (all null arguments), then keeps names that match the pattern: "tick%"
     * keeps "Tickets".
     */
    public TableInfo[] getTables(String schemaPattern, String tableNamePattern) throws Exception {
        List<TableInfo> found = new ArrayList<TableInfo>();
        for (TableInfo t : getConnection().getProvider().getTables(null, null, null, null)) {
            if (like(t.getName(), tableNamePattern)) {
                found.add(t);
            }
        }
        return found.toArray(new TableInfo[0]);
    }

    /**
     * Table and column patterns are applied in turn, so "t%" and "%id" give every column ending in
     * "id" of every table starting with "t".
     */
    public ColumnInfo[] getColumns(String schemaPattern, String tableNamePattern, String columnNamePattern) throws Exception {
        List<ColumnInfo> found = new ArrayList<ColumnInfo>();
        for (TableInfo t : getTables(schemaPattern, tableNamePattern)) {
            for (ColumnInfo c : getConnection().getProvider().getColumns(null, null, t.getName())) {
                if (like(c.getName(), columnNamePattern)) {
                    // A new ColumnInfo is built with the matched table's name, and the custom flag
                    // is copied separately because the constructor does not take it.
                    ColumnInfo column = new ColumnInfo(c.getSchema(), t.getName(), c.getName(), c.getType(), c.getPrecision(), c.getScale(), c.isNullable());
                    column.setCustom(c.isCustom());
                    found.add(column);
                }
            }
        }
        return found.toArray(new ColumnInfo[0]);
    }

    /** SQL LIKE without case; a null pattern matches all. */
    private static boolean like(String name, String pattern) {
        if (pattern == null) {
            return true;
        }
        // Every character except the two wildcards is quoted, so "." or "*" in a pattern matches
        // only itself.
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toLowerCase().toCharArray()) {
            regex.append(c == '%' ? ".*" : c == '_' ? "." : java.util.regex.Pattern.quote(String.valueOf(c)));
        }
        // matches() must cover the whole name: "us_r%" becomes a regex that accepts "Users" but
        // not "SuperUsers".
        return name.toLowerCase().matches(regex.toString());
    }

    // Zendesk tables have no views, indexes, foreign keys or procedures.
    public TableInfo[] getViews(String schemaPattern, String viewNamePattern) {
        return new TableInfo[0];
    }

    public IndexInfo[] getIndexes(String schemaPattern, String tableNamePattern, String indexNamePattern) {
        return new IndexInfo[0];
    }

    public ForeignKeyInfo[] getForeignKeys(String schemaPattern, String tableNamePattern) {
        return new ForeignKeyInfo[0];
    }

    public ProcedureInfo[] getProcedures() {
        return new ProcedureInfo[0];
    }

    public ProcedureColumnInfo[] getProcedureColumns(String procname) {
        return new ProcedureColumnInfo[0];
    }

    /**
     * A new, empty Warnings object on every call.
     */
    public Warnings getWarnings() {
        return new Warnings();
    }

    public void addListener(Listener l) {
        listeners.add(l);
    }

    /** No cursor is kept open between statements. */
    public Listener lookupCursor(LookupKey key, FunctionCall context) {
        return null;
    }
}
