/*
 * An abstract view of one database for the server. Subclasses open and close it and describe its
 * procedures, tables, views, columns, indexes and foreign keys by schema and name pattern. They
 * also run queries, updates, raw SQL and procedure calls, returning ResultCursors where rows come
 * back. The name and connection string are fixed at construction for subclasses to use. The
 * procedure-call open is the only method with a body, and it throws UnsupportedException naming
 * the target, so a provider with procedures overrides it.
 */
package NormeRio;

/**
 * A database the server exposes: its metadata, queries, updates and procedure calls.
 */
abstract class DataProvider {
    protected final String name;
    protected final String connectionString;

    protected DataProvider(String name, String connectionString) {
        this.name = name;
        this.connectionString = connectionString;
    }

    /**
     * Distinct from open(target, options) below, which calls a procedure.
     */
    public abstract void open() throws Exception;

    public abstract void close() throws Exception;

    public abstract void flush() throws Exception;

    public abstract ProcedureInfo[] getProcedures() throws Exception;

    public abstract ProcedureColumnInfo[] getProcedureColumns(String procname) throws Exception;

    public abstract TableInfo[] getTables(String schemaPattern, String tableNamePattern) throws Exception;

    public abstract TableInfo[] getViews(String schemaPattern, String viewNamePattern) throws Exception;

    public abstract ColumnInfo[] getColumns(String schemaPattern, String tableNamePattern, String columnNamePattern) throws Exception;

    public abstract IndexInfo[] getIndexes(String schemaPattern, String tableNamePattern, String indexNamePattern) throws Exception;

    public abstract ForeignKeyInfo[] getForeignKeys(String schemaPattern, String tableNamePattern) throws Exception;

    public abstract ResultCursor executeQuery(QueryNode query, QueryOptions options, int maxrow) throws Exception;

    public abstract int executeUpdate(QueryNode query, QueryOptions options) throws Exception;

    public abstract ResultCursor executeSql(String sql, QueryOptions options) throws Exception;

    public abstract QueryNode rewriteQuery(QueryNode query, QueryOptions options) throws Exception;

    public abstract Warnings getWarnings() throws Exception;

    public abstract void addListener(Listener l);

    public abstract Listener lookupCursor(LookupKey key, FunctionCall context) throws Exception;

    /** Calls a procedure with the options as its parameters; a provider without procedures refuses. */
    public ResultCursor open(Object target, QueryOptions options) throws Exception {
        throw new UnsupportedException(Messages.format("The procedure {0} is not supported.", target));
    }
}
