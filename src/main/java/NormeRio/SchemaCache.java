package NormeRio;

import java.util.Hashtable;

/** The column lists of tables, shared by all connections (key: location and table, lower case). */
class SchemaCache {
    private static final Hashtable<String, ColumnRegistry> schemas = new Hashtable<String, ColumnRegistry>();

    public static ColumnRegistry get(String key) {
        return schemas.get(key.toLowerCase());
    }

    public static void put(String key, ColumnRegistry value) {
        schemas.put(key.toLowerCase(), value);
    }

    public static void clear() {
        schemas.clear();
    }
}
