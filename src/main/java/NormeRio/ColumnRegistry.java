package NormeRio;

import java.util.ArrayList;

/** The columns of one table, in order, found by name without case. */
public class ColumnRegistry {
    private final ArrayList<ColumnInfo> columns = new ArrayList<ColumnInfo>();

    public void add(ColumnInfo column) {
        columns.add(column);
    }

    public ColumnInfo[] getColumns() {
        return columns.toArray(new ColumnInfo[0]);
    }

    public ColumnInfo getColumn(String name) {
        for (ColumnInfo column : columns) {
            if (column.getName().equalsIgnoreCase(name)) {
                return column;
            }
        }
        return null;
    }

    public ColumnInfo getColumn(int index) {
        return columns.get(index);
    }

    public int size() {
        return columns.size();
    }

    public boolean hasColumn(String name) {
        return getColumn(name) != null;
    }

    /** The column of that name; an unknown name throws. */
    public ColumnInfo findColumn(String name) throws java.sql.SQLException {
        ColumnInfo column = getColumn(name);
        if (column == null) {
            throw new java.sql.SQLException(Messages.format("Unknown column [{0}].", name));
        }
        return column;
    }

    // Driver side (AbstractDataProvider): a registry of given columns, and lookups by name.
    public ColumnRegistry() {
    }

    public ColumnRegistry(ColumnInfo[] columns) {
        for (ColumnInfo column : columns) {
            add(column);
        }
    }

    /** The position of the column (from 0), -1 when absent; the table is not checked. */
    public int indexOf(String name, Object table) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    public boolean isEmpty() {
        return columns.isEmpty();
    }
}
