package NormeRio;

/**
 * Records schema changes (DDL) and process-list requests of the sessions, one line each, in a file.
 */
class ServerMonitor {
    private final QueryLog file;

    ServerMonitor(String path) {
        this.file = new QueryLog(path);
    }

    /** A session's request that changes or reads the server's state. */
    public void log(String threadId) {
        file.write(threadId + "\tnotify");
    }

    /** A DDL statement of a session, with the session's current database (or null). */
    public void log(String threadId, String database, QueryInfo statement) {
        file.write(threadId + "\t" + database + "\t" + statement);
    }
}
