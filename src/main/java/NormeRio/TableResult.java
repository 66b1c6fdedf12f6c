package NormeRio;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The rows of a virtual table, built as maps by column name, as a result with a cursor.
 */
class TableResult extends QueryResult {
    private final ListCursor rows;

    public TableResult(QueryContext context, List rows, ColumnSpec[] columns) throws Exception {
        this(context, cursor(context, rows, columns));
    }

    private TableResult(QueryContext context, ListCursor rows) throws Exception {
        super(context.getSchema(), ColumnBuilder.fromCursor(rows, 0), rows);
        this.rows = rows;
    }

    public ListCursor getCursor() {
        return rows;
    }

    private static ListCursor cursor(QueryContext context, List rows, ColumnSpec[] columns) {
        ColumnInfo[] infos = new ColumnInfo[columns.length];
        for (int i = 0; i < columns.length; i++) {
            infos[i] = new ColumnInfo(context.getSchema(), null, columns[i].getName(), Types.VARCHAR, 255, 0, true);
        }
        List<Object[]> list = new ArrayList<Object[]>();
        for (Object row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = ((Map) row).get(columns[i].getName().toUpperCase());
            }
            list.add(values);
        }
        return new ListCursor(infos, list);
    }
}
