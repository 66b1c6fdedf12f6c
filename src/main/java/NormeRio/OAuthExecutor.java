package NormeRio;

/** The executor that holds the connection's OAuth access token. */
class OAuthExecutor extends Executor {
    private final ConnectionHandle connection;

    OAuthExecutor(ConnectionHandle connection, Executor next) {
        super(next);
        this.connection = connection;
    }

    /** Drops the stored token, so the next request must authenticate again. */
    public void resetOAuth() throws Exception {
        connection.setProperty("OAuthAccessToken", "");
    }
}
