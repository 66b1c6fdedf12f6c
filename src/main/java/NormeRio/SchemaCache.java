package NormeRio;

import java.util.Hashtable;

/** The column lists of tables, shared by all connections (key: location and table, lower case). */
class SchemaCache {
    private static final Hashtable<String, ColumnRegistry> schemas = new Hashtable<String, ColumnRegistry>();

    public static ColumnRegistry get(String location, String table) {
        return schemas.get(key(location, table));
    }

    public static void put(String location, String table, ColumnRegistry value) {
        schemas.put(key(location, table), value);
    }

    private static String key(String location, String table) {
        return (ZendeskUtils.defaultIfEmpty(location, "") + "|" + table).toLowerCase();
    }

    public static void clear() {
        schemas.clear();
    }
}
