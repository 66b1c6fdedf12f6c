/*
 * Holds the fixed metadata of a result or table column, plus a mutable map of extra properties and
 * two flags (custom, read-only) that table definitions fill in after construction.
 */
package NormeRio;

/**
 * Metadata of one column: schema, table, name, java.sql.Types type, size, scale and nullability.
 */
class ColumnInfo {
    private final String schema;
    private final String table;
    private final String name;
    private final int type;
    private final int precision;
    private final int scale;
    private final boolean nullable;

    public ColumnInfo(String schema, String table, String name, int type, int precision, int scale, boolean nullable) {
        this.schema = schema;
        this.table = table;
        this.name = name;
        this.type = type;
        this.precision = precision;
        this.scale = scale;
        this.nullable = nullable;
    }

    public ColumnInfo(String name, int type) {
        // Short form for computed columns: no schema or table, always nullable, size 255 for
        // VARCHAR and 20 for every other type.
        this(null, null, name, type, type == java.sql.Types.VARCHAR ? 255 : 20, 0, true);
    }

    public String getSchema() {
        return schema;
    }

    public String getTable() {
        return table;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    public boolean isNullable() {
        return nullable;
    }

    // Zendesk table definitions: the other:* properties (names without case) and two flags.
    private final java.util.Hashtable<String, String> properties = new java.util.Hashtable<String, String>();
    private boolean custom;
    private boolean readOnly;

    /**
     * Same value as getType.
     */
    public int getDataType() {
        return type;
    }

    public String getProperty(String key) {
        // Keys are lower-cased on both read and write, so "Other:Name" and "other:name" reach one
        // entry; a null key fails on toLowerCase, and Hashtable refuses a null value in
        // setProperty.
        return properties.get(key.toLowerCase());
    }

    public String getAttribute(String key) {
        return getProperty(key);
    }

    public void setProperty(String key, String value) {
        properties.put(key.toLowerCase(), value);
    }

    /** A key column: its values make up the record's URI. */
    public boolean isCustom() {
        // ColumnFactory sets this flag from its key argument, so it marks key columns, not
        // user-defined ones.
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
