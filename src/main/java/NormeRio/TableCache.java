package NormeRio;

import java.util.Hashtable;

/** The table lists and definitions read from a schema location, shared by all connections (key: kind and location). */
class TableCache {
    private static final Hashtable<String, Object> tables = new Hashtable<String, Object>();

    public static Object get(String key) {
        return tables.get(key);
    }

    public static void put(String key, Object value) {
        tables.put(key, value);
    }

    public static void clear() {
        tables.clear();
    }
}
