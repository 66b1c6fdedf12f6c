package NormeRio;

/**
 * A catalog entry: a database name, its connection string and the provider serving it.
 */
class Database {
    private final String name;
    private final String path;
    private final DataProvider provider;

    Database(String name, String path, DataProvider provider) {
        this.name = name;
        this.path = path;
        this.provider = provider;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public DataProvider getProvider() {
        return provider;
    }

    /** Zendesk operations: runs a SELECT (an UPDATE's filter) on this database's connection. */
    public ResultRows query(QueryText text) throws Exception {
        ConnectionHandle connection = new ConnectionHandle(path, this);
        return SchemaHelper.forConnection(connection).query(connection, text.getSql());
    }
}
