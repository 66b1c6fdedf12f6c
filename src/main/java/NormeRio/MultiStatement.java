/*
 * Prepares every statement before executing any, then executes them in order. The result field
 * ends up holding the last statement's result, and the last QueryResult is returned.
 */
package NormeRio;

/** Several statements of one text, run in order; the last one's result is kept. */
class MultiStatement extends QueryStatement {
    private final QueryStatement[] statements;

    MultiStatement(ConnectionHandle connection, QueryStatement[] statements) {
        setConnection(connection);
        this.statements = statements;
    }

    public QueryStatement[] getStatements() {
        return statements;
    }

    @Override
    public void prepare() throws Exception {
        for (QueryStatement s : statements) {
            s.prepare();
        }
    }

    @Override
    protected QueryResult execute() throws Exception {
        // An empty array returns null and leaves result unchanged; an exception stops the run at
        // the failing statement.
        QueryResult last = null;
        for (QueryStatement s : statements) {
            last = s.execute();
            result = s.getResult();
        }
        return last;
    }
}
