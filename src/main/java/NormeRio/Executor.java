package NormeRio;

/** One link of a connection's executor chain. */
class Executor {
    private final Executor next;

    Executor(Executor next) {
        this.next = next;
    }

    public Executor getNext() {
        return next;
    }

    /** Passed on to the next link; the last link refuses. */
    public StatementHandle createStatement(FetchRequest request) throws Exception {
        return nextLink().createStatement(request);
    }

    public ResultCursor execute(StatementHandle statement, QueryOptions options, int maxrow) throws Exception {
        return nextLink().execute(statement, options, maxrow);
    }

    public void close() throws Exception {
        if (next != null) {
            next.close();
        }
    }

    private Executor nextLink() throws java.sql.SQLException {
        if (next == null) {
            throw new java.sql.SQLException("No executor takes the statement.");
        }
        return next;
    }
}
