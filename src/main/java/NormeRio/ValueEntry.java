/*
 * Pairs a column key with one value that column may take; both are fixed at construction.
 */
package NormeRio;

/** One value a column may take. */
public class ValueEntry {
    private final ColumnKey key;
    private final Object value;

    public ValueEntry(ColumnKey key, Object value) {
        this.key = key;
        this.value = value;
    }

    public ColumnKey getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
