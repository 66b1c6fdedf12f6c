package NormeRio;

import java.util.Arrays;
import java.util.Hashtable;

/**
 * The statement each connection is running, by thread id.
 */
class QueryTracker {
    private static final Hashtable<String, QueryNode> running = new Hashtable<String, QueryNode>();
    private final String threadId;

    QueryTracker(String threadId) {
        this.threadId = threadId;
    }

    /** The thread ids of the connections, sorted. */
    static String[] threadIds() {
        String[] ids = running.keySet().toArray(new String[0]);
        Arrays.sort(ids);
        return ids;
    }

    /** The SQL of the statement a connection runs, or null. */
    static String running(String threadId) {
        QueryNode query = running.get(threadId);
        return query == null ? null : query.getSql();
    }

    /** Records the running statement; null when the connection ends. */
    public void track(QueryNode query) {
        if (query == null) {
            running.remove(threadId);
        } else {
            running.put(threadId, query);
        }
    }
}
