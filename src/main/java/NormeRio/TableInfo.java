package NormeRio;

import java.util.Hashtable;

/**
 * One table of a database: schema, name, type (TABLE, VIEW, SYSTEM VIEW) and its properties (other:*), found without case.
 */
public class TableInfo {
    private final String schema;
    private final String name;
    private final String type;
    private final Hashtable<String, String> properties = new Hashtable<String, String>();

    public TableInfo(String schema, String name, String type) {
        this.schema = schema;
        this.name = name;
        this.type = type;
    }

    public TableInfo(String name) {
        this(null, name, "TABLE");
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getProperty(String key) {
        return properties.get(key.toLowerCase());
    }

    public String getAttribute(String key) {
        return getProperty(key);
    }

    public void setProperty(String key, String value) {
        properties.put(key.toLowerCase(), value);
    }
}
