package NormeRio;

/**
 * Keeps the query, options and row limit given to prepare, and hands statements on to the next
 * executor: a request without a query takes the prepared one, an execution without options or
 * limit takes the prepared ones.
 */
class StatementWrapper extends Executor {
    private final Executor next;
    private QueryNode query;
    private QueryOptions options;
    private int maxrow;

    public StatementWrapper(ConnectionBase connection, Executor next) {
        super(next);
        this.next = next;
    }

    public void prepare(QueryNode query, QueryOptions options, int maxrow) {
        this.query = query;
        this.options = options;
        this.maxrow = maxrow;
    }

    @Override
    public StatementHandle createStatement(FetchRequest request) throws Exception {
        return next.createStatement(request.getQuery() != null ? request : new FetchRequest(query, request.getFetchSize()));
    }

    @Override
    public ResultCursor execute(StatementHandle statement, QueryOptions options, int maxrow) throws Exception {
        return next.execute(statement, options != null ? options : this.options, maxrow > 0 ? maxrow : this.maxrow);
    }
}
