package NormeRio;

/** The driver connection to Zendesk: a connection with the driver provider serving it. */
class RestConnection extends ConnectionHandle {
    private final ZendeskDriverProvider provider;

    /** An unknown value or a value of the wrong type in the connection string throws. */
    RestConnection(String connectionString, Database database) throws ConnectorException {
        super(connectionString, database);
        provider = new ZendeskDriverProvider(this);
        getConnectionProperties().getLocalStore().setProvider(provider);
    }

    public DriverProvider getProvider() {
        return provider;
    }
}
