/*
 * Builds a query result from rows that have no column list. columnsOf scans the names each row
 * carries and registers one VARCHAR column per distinct name. The private constructor then builds
 * the column set from a cursor over those rows. The update count is only stored and read back.
 */
package NormeRio;

import java.sql.Types;
import java.util.List;

/**
 * Rows with no column list: the columns are the names the rows carry, as text.
 */
class RecordListResult extends QueryResult {
    private int updateCount;

    public RecordListResult(ConnectionHandle session, Object options, List rows) throws Exception {
        this(ResultFactory.cursorOf(columnsOf(rows), rows));
    }

    private RecordListResult(ListCursor rows) throws Exception {
        super((String) null, ColumnBuilder.fromCursor(rows, 0), rows);
    }

    private static ColumnRegistry columnsOf(List rows) {
        ColumnRegistry columns = new ColumnRegistry();
        for (Object row : rows) {
            for (String name : ((DataRecord) row).getNames()) {
                // A name that appears in many rows still adds only one column.
                if (!columns.hasColumn(name)) {
                    columns.add(new ColumnInfo(name, Types.VARCHAR));
                }
            }
        }
        return columns;
    }

    public void setUpdateCount(int count) {
        updateCount = count;
    }

    public int getUpdateCount() {
        return updateCount;
    }
}
