package NormeRio;

/**
 * The databases a query names in its tables.
 */
class QueryTargets {
    private final QueryNode query;

    QueryTargets(QueryNode query) {
        this.query = query;
    }

    public String[] getDatabases() {
        String database = query.getDatabase();
        return database == null ? new String[0] : new String[] {database};
    }
}
