package NormeRio;

import java.util.ArrayList;
import java.util.List;

/**
 * A result set for the client: the columns, and the rows of a provider's cursor or one row of values.
 */
class QueryResult {
    final String database;
    final ColumnDef[] columns;
    private final ResultCursor cursor;
    private final List<RowValues> rows = new ArrayList<RowValues>();
    private RowValues current;

    QueryResult(String database, ColumnDef[] columns, ResultCursor cursor) {
        this.database = database;
        this.columns = columns;
        this.cursor = cursor;
    }

    /** A result across several databases carries no single database name. */
    QueryResult(boolean multiDatabase, ColumnDef[] columns, ResultCursor cursor) {
        this("", columns, cursor);
    }

    QueryResult(String database, ColumnDef[] columns, RowValues row) {
        this(database, columns, (ResultCursor) null);
        rows.add(row);
    }

    QueryResult(String database, ColumnDef[] columns, List<RowValues> rows) {
        this(database, columns, (ResultCursor) null);
        this.rows.addAll(rows);
    }

    /** The columns with no rows. */
    QueryResult(String database, ColumnDef[] columns) {
        this(database, columns, (ResultCursor) null);
    }

    public boolean next() throws Exception {
        if (cursor != null) {
            return cursor.next();
        }
        current = rows.isEmpty() ? null : rows.remove(0);
        return current != null;
    }

    /** The value of column i (from 0) of the current row. */
    Object getValue(int i) throws Exception {
        return cursor != null ? cursor.getObject(i, columns[i].sqlType) : current.get(columns[i].name);
    }

    public void close() throws Exception {
        if (cursor != null) {
            cursor.close();
        }
    }

    /** The columns of the result. */
    public ColumnDef[] getMetadata() {
        return columns;
    }

    /** Driver statements: the rows a statement changed, -1 for a query. */
    int updateCount = -1;
}
