package NormeRio;

/** A statement of a driver provider: the request it runs, or a table of the local store. */
class ProviderStatement {
    private final QueryRequest request;
    private final QualifiedName localName;

    ProviderStatement(QueryRequest request, QualifiedName localName) {
        this.request = request;
        this.localName = localName;
    }

    public QueryRequest getRequest() {
        return request;
    }

    public QualifiedName getLocalName() {
        return localName;
    }

    public void close() throws Exception {
    }
}
