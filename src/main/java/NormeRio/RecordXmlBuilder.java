package NormeRio;

/** Maps an UPDATE filter's result columns to the table columns they set. */
public class RecordXmlBuilder extends StatementInfo {
    public RecordXmlBuilder(ResultRows rows, Object parameters, ColumnInfo[] columns, Object values, ConnectionHandle connection) {
        columnNames = rows.getColumnNames();
        this.columns = new ColumnInfo[columnNames.length];
        for (int i = 0; i < columnNames.length; i++) {
            for (ColumnInfo column : columns) {
                if (column.getName().equalsIgnoreCase(columnNames[i])) {
                    this.columns[i] = column;
                }
            }
        }
    }
}
