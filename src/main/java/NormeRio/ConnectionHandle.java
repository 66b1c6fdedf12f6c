package NormeRio;

/** A driver connection: the connection string's properties (with their defaults) and the database it serves. */
public class ConnectionHandle implements ConnectionContext {
    // The properties the Zendesk operations read from their input record.
    private static final String[] INPUTS = { "URL", "User", "Password", "ApiToken", "AuthScheme", "OAuthAccessToken", "PageSize",
        "UseIncrementalAPI", "MaxThreads", "Location" };
    private final ConnectionProperties properties = ZendeskConfig.buildConnectionProperties();
    private final Database database;

    /** connectionString is Name=value pairs separated by ';'; a wrong value is refused. */
    public ConnectionHandle(String connectionString, Database database) throws ConnectorException {
        this.database = database;
        try {
            properties.parse(connectionString);
        } catch (IllegalArgumentException e) {
            throw new ConnectorException("InvalidConnectionProperty", e.getMessage());
        }
    }

    public Database getDatabase() {
        return database;
    }

    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    /** The properties the operations read, as their input record. */
    public void copyTo(DataRecord record) {
        for (String name : INPUTS) {
            if (!ZendeskUtils.isEmpty(getProperty(name))) {
                record.put(name, getProperty(name));
            }
        }
    }

    // Driver statements (StatementFactory, CacheResetExecutor, AbstractDataProvider): options, caches, executors, log.
    private final java.util.Hashtable<String, Object> metadataCache = new java.util.Hashtable<String, Object>();
    private Executor executors;

    public ConnectionProperties getConnectionProperties() {
        return properties;
    }

    public void setProperty(String name, String value) {
        properties.setProperty(name, value);
    }

    public boolean getBoolean(String name, boolean def) {
        return ZendeskUtils.parseBoolean(getProperty(name), def);
    }

    public boolean isReadOnly() {
        return getBoolean("ReadOnly", false);
    }

    public boolean isPassthrough() {
        return getBoolean("Passthrough", false);
    }

    public boolean isEnabled(String name) {
        return getBoolean(name, false);
    }

    public boolean alwaysPrepare() {
        return getBoolean("AlwaysPrepare", false);
    }

    public boolean getOption(ConnectionOption option, boolean def) {
        return getBoolean(option.name(), def);
    }

    public ParseOptions getParseOptions() {
        return new ParseOptions();
    }

    /** This connection's own metadata cache (UseNewMetadataCache). */
    public java.util.Hashtable<String, Object> getMetadataCache() {
        return metadataCache;
    }

    public Executor getFirstExecutor() {
        if (executors == null) {
            executors = new OAuthExecutor(this, null);
        }
        return executors;
    }

    public void log(String message, int level, String category, String tag) {
        System.err.println("[" + level + "] " + category + " " + tag + ": " + message);
    }
}
