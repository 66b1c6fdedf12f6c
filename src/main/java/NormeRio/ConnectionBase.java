package NormeRio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * An internal connection: its session, the listeners told of opened cursors and the cursor
 * holders by statement text.
 */
class ConnectionBase {
    private final List<Listener> listeners = new ArrayList<Listener>();
    private final Hashtable<String, CursorHolder> holders = new Hashtable<String, CursorHolder>();
    protected SessionHandler session;

    public SessionHandler getSession() {
        return session;
    }

    public void addListener(Listener l) {
        listeners.add(l);
    }

    public void putHolder(LookupKey key, CursorHolder holder) {
        holders.put(key.toString(), holder);
    }

    /** The holder registered for the statement, or null. */
    public CursorHolder findHolder(LookupKey key) {
        return key == null ? null : holders.get(key.toString());
    }

    void fireCursorOpened(LookupKey statement, ResultCursor cursor) throws Exception {
        for (Listener l : listeners) {
            l.cursorOpened(statement, cursor);
        }
    }
}
