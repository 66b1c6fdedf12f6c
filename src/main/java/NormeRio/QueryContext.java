package NormeRio;

/**
 * The schema a virtual table belongs to.
 */
class QueryContext {
    private final String schema;

    public QueryContext(String schema) {
        this.schema = schema;
    }

    public String getSchema() {
        return schema;
    }
}
