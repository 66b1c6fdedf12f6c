package NormeRio;

/**
 * The stage after the parser in a query plan.
 */
class QueryLexer {
    private final QueryParser previous;

    public QueryLexer(QueryParser previous) {
        this.previous = previous;
    }

    public QueryParser getPrevious() {
        return previous;
    }
}
