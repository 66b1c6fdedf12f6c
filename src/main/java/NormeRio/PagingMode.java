package NormeRio;

/** How a table's pages are read: one call, all pages at once, or page by page as rows are read. */
class PagingMode {
    public static final int STANDARD = 0;
    public static final int SINGLE = 1;
    public static final int BUFFERED = 2;
    public static final PagingMode DEFAULT = new PagingMode();

    /** Writes are one call; a query the engine evaluates needs every page; others page lazily. */
    public int resolve(ConnectionProperties properties, QueryRequest request) {
        if (request.getQuery().getStatementType() != StatementType.SELECT) {
            return SINGLE;
        }
        return QueryUtils.isLocalQuery(request, properties) ? BUFFERED : STANDARD;
    }
}
