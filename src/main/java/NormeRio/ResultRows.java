package NormeRio;

import java.util.List;

/** Rows of a query result with named columns, read forward one row at a time. */
public class ResultRows {
    private final String[] columns;
    private final List<String[]> rows;
    private int row = 0;

    public ResultRows(String[] columns, List<String[]> rows) {
        this.columns = columns;
        this.rows = rows;
    }

    public boolean next() {
        if (row >= rows.size()) {
            return false;
        }
        row++;
        return true;
    }

    /** The 1-based number of the current row. */
    public int getRow() {
        return row;
    }

    public int getRowCount() {
        return rows.size();
    }

    public String[] getColumnNames() {
        return columns;
    }

    public int findColumn(String name) {
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    public boolean hasValue(int column) {
        return column >= 0 && getString(column) != null;
    }

    public String getString(int column) {
        return rows.get(row - 1)[column];
    }
}
