/*
 * Holds one column name and the value assigned to it, both fixed at construction and read back
 * through the two getters.
 */
package NormeRio;

/** One "column = value" of an UPDATE's SET list. */
public class SetValue implements QueryElement {
    private final String columnName;
    private final Object value;

    public SetValue(String columnName, Object value) {
        this.columnName = columnName;
        this.value = value;
    }

    public String getColumnName() {
        return columnName;
    }

    public Object getValue() {
        return value;
    }
}
