package NormeRio;

/**
 * The stage after the lexer in a query plan.
 */
class QueryTranslator {
    private final QueryLexer previous;

    public QueryTranslator(QueryLexer previous) {
        this.previous = previous;
    }

    public QueryLexer getPrevious() {
        return previous;
    }
}
