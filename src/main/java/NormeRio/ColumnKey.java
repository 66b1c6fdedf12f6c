package NormeRio;

import java.util.Comparator;

/**
 * A column of an expression: the id of its table and its name. Keys order by name only, so a key may
 * be moved to another table while it sits in a sorted map.
 */
public class ColumnKey {
    public static final Comparator<ColumnKey> ORDER = new Comparator<ColumnKey>() {
        public int compare(ColumnKey a, ColumnKey b) {
            return a.name.compareToIgnoreCase(b.name);
        }
    };

    private int tableId;
    private final String name;

    public ColumnKey(int tableId, String name) {
        this.tableId = tableId;
        this.name = name;
    }

    public int getTableId() {
        return tableId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public String getName() {
        return name;
    }
}
