package NormeRio;

import java.util.Arrays;
import java.util.Hashtable;

/**
 * A store of variables by case-insensitive name: the system variables or the user (@) variables.
 */
class VariableScope {
    static final String SERVER_VERSION = "version";
    static final String CHARACTER_SET_CLIENT = "character_set_client";
    static final String CHARACTER_SET_RESULTS = "character_set_results";
    static final String COLLATION_CONNECTION = "collation_connection";

    private final Hashtable<String, String> values = new Hashtable<String, String>();
    private final boolean open;

    /** An open scope takes any name; a closed one only the names it already holds. */
    VariableScope(boolean open) {
        this.open = open;
    }

    public String get(String name) {
        return name == null ? null : values.get(name.toLowerCase());
    }

    public void set(String name, String value) {
        values.put(name.toLowerCase(), value == null ? "" : value);
    }

    /** The names held, sorted. */
    String[] names() {
        String[] names = values.keySet().toArray(new String[0]);
        Arrays.sort(names);
        return names;
    }

    public boolean isSettable(String name) {
        return open || values.containsKey(name.toLowerCase());
    }
}
