package NormeRio;

/**
 * The first stage of a query plan: reads the query source.
 */
class QueryParser {
    private final Object previous;

    public QueryParser(Object previous) {
        this.previous = previous;
    }

    public Object getPrevious() {
        return previous;
    }
}
