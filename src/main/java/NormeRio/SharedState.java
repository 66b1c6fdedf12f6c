/*
 * Keeps a name-to-value Hashtable in the context attribute "SharedState". forContext creates it on
 * first use, and get and put expect the object that forContext returned.
 */
package NormeRio;

import java.util.Hashtable;

/** Values that last across the page calls of one operation, kept on its context. */
public class SharedState {
    public static Hashtable<String, Object> forContext(ExecutionContext context) {
        Object state = context.getAttribute("SharedState");
        // Whatever is stored there and is not a Hashtable, null included, is replaced by a new
        // empty table.
        if (!(state instanceof Hashtable)) {
            state = new Hashtable<String, Object>();
            context.setAttribute("SharedState", state);
        }
        return (Hashtable<String, Object>) state;
    }

    public static Object get(Object state, String name) {
        return ((Hashtable<?, ?>) state).get(name);
    }

    public static void put(Object state, String name, Object value) {
        ((Hashtable<String, Object>) state).put(name, value);
    }
}
