package NormeRio;

import java.util.ArrayList;
import java.util.List;

/** Gathers the rows of every page of a call. */
class RowCollector implements RowReader {
    private final List<DataRow> rows = new ArrayList<DataRow>();

    public void add(DataRow row) {
        rows.add(row);
    }

    public List<DataRow> getRows() {
        return rows;
    }
}
