/*
 * Carries one named parameter with its SQL type, mode and value as a read-only holder.
 */
package NormeRio;

/**
 * A named parameter: name, java.sql.Types code, mode (0 none, 1 in, 2 in with value) and value.
 */
class ColumnRef {
    private final String name;
    private final int sqlType;
    private final int mode;
    private final Object value;

    public ColumnRef(String name, int sqlType, int mode, Object value) {
        this.name = name;
        this.sqlType = sqlType;
        this.mode = mode;
        this.value = value;
    }

    public ColumnRef(String name, Object value) {
        // A value-only parameter is VARCHAR with mode 2, so it counts as an input that carries a
        // value.
        this(name, java.sql.Types.VARCHAR, 2, value);
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return sqlType;
    }

    public int getMode() {
        return mode;
    }

    public Object getValue() {
        return value;
    }
}
