package NormeRio;

import java.util.Hashtable;

/** The table lists read from providers, shared by all connections (key: the schema location). */
class TableCache {
    private static final Hashtable<String, TableInfo[]> tables = new Hashtable<String, TableInfo[]>();

    public static TableInfo[] get(String key) {
        return tables.get(key);
    }

    public static void put(String key, TableInfo[] value) {
        tables.put(key, value);
    }

    public static void clear() {
        tables.clear();
    }
}
