package NormeRio;

/**
 * The last stage of a query plan, before the plan itself.
 */
class QueryOptimizer {
    private final QueryTranslator previous;

    public QueryOptimizer(QueryTranslator previous) {
        this.previous = previous;
    }

    public QueryTranslator getPrevious() {
        return previous;
    }
}
