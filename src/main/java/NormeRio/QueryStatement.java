/*
 * Carries a parsed query and its connection; setConnection and setQueryNode must run before
 * execute, which reads both. execute builds the SqlQuery on first use and refuses unknown
 * statement kinds and non-SELECT work on a read-only connection. It then sends a QueryRequest to
 * the connection's DriverProvider and wraps the returned cursor through ResultFactory.
 */
package NormeRio;

/** An executable driver statement; by default it runs on the connection's provider, which refuses what it cannot do. */
class QueryStatement {
    public QueryNode queryNode;
    public int commandType;
    protected QueryNode statement;
    protected ConnectionHandle connection;
    protected ConnectionHandle session;
    protected ResultCursor result;
    protected int state;
    protected SqlQuery query;

    public void setConnection(ConnectionHandle connection) {
        this.connection = connection;
        // Here the connection and the session are the same handle.
        this.session = connection;
    }

    public void setQueryNode(QueryNode queryNode) {
        this.queryNode = queryNode;
        // queryNode and statement refer to the same node.
        this.statement = queryNode;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** Bit 2 set: preparation waits for the first execution. */
    public int getFlags() {
        return 0;
    }

    public void prepare() throws Exception {
        query = new SqlQuery(queryNode);
    }

    protected Executor getFirstExecutor() {
        return connection.getFirstExecutor();
    }

    protected QueryResult execute() throws Exception {
        // Preparation is lazy, so prepare() runs only when no SqlQuery exists yet.
        if (query == null) {
            prepare();
        }
        StatementType type = query.getStatementType();
        // A statement without a StatementType passes only when it is an EXEC-style call.
        if (type == null && !query.isExec()) {
            throw new UnsupportedException(Messages.format("The SQL statement '{0}' is not supported.", queryNode.getSql()));
        }
        // An EXEC has a null type, which is not SELECT, so procedure calls are refused on
        // read-only connections as well.
        if (type != StatementType.SELECT && connection.isReadOnly()) {
            throw new UnsupportedException(Messages.format("The connection is read-only: '{0}' is refused.", queryNode.getSql()));
        }
        DriverProvider provider = ((RestConnection) connection).getProvider();
        // Kind 4, a procedure call, is sent when commandType is 4 or the query is an EXEC; all
        // else is sent as 1, in the schema from the "Schema" property.
        ProviderStatement ps = provider.createStatement(new QueryRequest(query, commandType == 4 || query.isExec() ? 4 : 1, connection.getProperty("Schema")));
        // The cursor is kept so getResult can return it after execution.
        result = provider.execute(ps, null, 0);
        return new ResultFactory(session, result).build();
    }

    public ResultCursor getResult() {
        return result;
    }
}
