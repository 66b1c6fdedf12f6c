/*
 * Runs SELECT statements on tables that the session finds by name. createStatement checks the
 * statement kind and resolves the table into a StatementHandle. execute then takes the table's
 * rows and evaluates the SELECT over them with ListCursor.select, capped by maxrow. Finally it
 * tells the connection that the cursor opened.
 */
package NormeRio;

import java.sql.SQLSyntaxErrorException;

/**
 * Runs a SELECT on one of the session's tables: the table's rows, then WHERE, the select list,
 * ORDER BY and LIMIT.
 */
class QueryExecutor extends Executor {
    private final ConnectionBase connection;
    private final SessionHandler session;

    public QueryExecutor(ConnectionBase connection, SessionHandler session) {
        super(null);
        this.connection = connection;
        this.session = session;
    }

    @Override
    public StatementHandle createStatement(FetchRequest request) throws Exception {
        QueryNode query = request.getQuery();
        // Any other statement kind is rejected with SQLSTATE 42000, and the message names
        // InformationSchemaProvider.SCHEMA_NAME.
        if (!(query.getStatement() instanceof SelectLookup)) {
            throw new SQLSyntaxErrorException(Messages.format("Only SELECT is supported on {0}.", InformationSchemaProvider.SCHEMA_NAME), "42000");
        }
        TableReference source = query.getSource();
        TableDefinition table = session.findTable(source.getName());
        if (table == null) {
            // A table the session does not know gives SQLSTATE 42S02 with vendor code 1109.
            throw new SQLSyntaxErrorException(Messages.format("Unknown table '{0}' in information_schema", source.getName()), "42S02", 1109);
        }
        return new StatementHandle(query, table);
    }

    @Override
    public ResultCursor execute(StatementHandle statement, QueryOptions options, int maxrow) throws Exception {
        if (statement.isClosed()) {
            throw new java.sql.SQLException("The statement is closed.");
        }
        QueryResult result = statement.getTable().createResult();
        // The table's result is cast to TableResult to reach its row cursor, so any other result
        // type fails with ClassCastException.
        ResultCursor rows = ((TableResult) result).getCursor();
        EvalContext ctx = new EvalContext(Registry.instance(), options);
        SelectLookup select = (SelectLookup) statement.getQuery().getStatement();
        ResultCursor cursor = ListCursor.select(select, rows, ctx, maxrow);
        // The listener is notified only once the cursor is built, so a failure in select fires no
        // event.
        connection.fireCursorOpened(select, cursor);
        return cursor;
    }
}
