package NormeRio;

/** One field of a request's field list: its request name, value and column name. */
class FieldEntry {
    public final String name;
    public final String value;
    public final String columnName;
    public final String prefix;

    FieldEntry(String name, String value, String columnName, String prefix) {
        this.name = name;
        this.value = value;
        this.columnName = columnName;
        this.prefix = prefix;
    }
}
