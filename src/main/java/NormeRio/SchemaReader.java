package NormeRio;

import java.util.List;

/**
 * Reads the columns a call's schema rows describe: one row a column, with its "name", its "type"
 * (a SqlTypes type name) and optionally its "size".
 */
class SchemaReader implements RowReader {
    public static ColumnInfo[] readColumns(ConnectionHandle session, String catalog, List<DataRow> rows) {
        ColumnInfo[] columns = new ColumnInfo[rows.size()];
        for (int i = 0; i < columns.length; i++) {
            DataRow row = rows.get(i);
            columns[i] = new ColumnInfo(catalog, null, row.get("name"), SqlTypes.getTypeCode(row.get("type")),
                    ZendeskUtils.parseInt(row.get("size"), 255), 0, true);
        }
        return columns;
    }

    // Driver side (AbstractDataProvider.runCall): the rows of every page of a call.
    private SchemaHelper helper;
    private CallDocument doc;

    SchemaReader(SchemaHelper helper, CallDocument doc, Object schema, java.util.Hashtable schemas) {
        this.helper = helper;
        this.doc = doc;
    }

    public List<DataRow> getRows() throws Exception {
        return helper.runAll(doc);
    }
}
