package NormeRio;

/**
 * A statement made by an executor: the SELECT and the table it reads. Closing it ends its use.
 */
class StatementHandle {
    private final QueryNode query;
    private final TableDefinition table;
    private boolean closed;

    public StatementHandle(QueryNode query, TableDefinition table) {
        this.query = query;
        this.table = table;
    }

    public QueryNode getQuery() {
        return query;
    }

    public TableDefinition getTable() {
        return table;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }
}
