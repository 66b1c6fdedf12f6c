/*
 * Collects output rows: calls to write alternate between a names array and a values array that
 * fill the current row, and flush merges that row into a new record and resets it.
 */
package NormeRio;

import java.util.ArrayList;
import java.util.List;

/** Output rows of one operation; write takes a row's names, then its values. */
public class OutputWriter {
    private final List<DataRecord> rows = new ArrayList<DataRecord>();
    private DataRecord row = new DataRecord();
    private String[] names;
    private boolean active = true;

    public void setActive(boolean active) {
        this.active = active;
    }

    public void write(String[] items) {
        if (names == null) {
            names = items;
            return;
        }
        // Pairs names and values by index up to the shorter array, so extras are dropped; the next
        // write is taken as names again.
        for (int i = 0; i < names.length && i < items.length; i++) {
            row.put(names[i], items[i]);
        }
        names = null;
    }

    DataRecord getRow() {
        return row;
    }

    void flush(DataRecord base) {
        DataRecord out = new DataRecord();
        if (base != null) {
            out.putAll(base);
        }
        out.putAll(row);
        // When inactive, the merged row is built but not kept, and the current row is still
        // cleared.
        if (active) {
            rows.add(out);
        }
        row = new DataRecord();
    }

    public List<DataRecord> getRows() {
        return rows;
    }
}
