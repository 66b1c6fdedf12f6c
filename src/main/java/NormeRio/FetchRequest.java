package NormeRio;

/**
 * A query to make a statement of, with its fetch size.
 */
class FetchRequest {
    private final QueryNode query;
    private final int fetchSize;

    public FetchRequest(QueryNode query, int fetchSize) {
        this.query = query;
        this.fetchSize = fetchSize;
    }

    public QueryNode getQuery() {
        return query;
    }

    public int getFetchSize() {
        return fetchSize;
    }
}
