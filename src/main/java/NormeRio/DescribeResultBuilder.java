/*
 * Builds a DESCRIBE result with six VARCHAR(64) columns and one row for each column the provider
 * reports for schema and objectName. The provider must be set before build, and the schema and
 * object name are passed to it as they were set.
 */
package NormeRio;

import java.sql.JDBCType;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * The DESCRIBE result of a table: one row per column from the provider's metadata.
 */
class DescribeResultBuilder {
    private static final String[] HEADINGS = {"Field", "Type", "Null", "Key", "Default", "Extra"};
    private String schema;
    private String objectName;
    private DataProvider provider;

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setProvider(DataProvider provider) {
        this.provider = provider;
    }

    public Object build() throws Exception {
        ColumnDef[] columns = new ColumnDef[HEADINGS.length];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = new ColumnDef(HEADINGS[i], HEADINGS[i], Types.VARCHAR, 64);
        }
        List<RowValues> rows = new ArrayList<RowValues>();
        for (ColumnInfo info : provider.getColumns(schema, objectName, null)) {
            RowValues row = new MapRowValues();
            row.put("Field", info.getName());
            // The JDBC type code's name in lowercase; for example, Types.VARCHAR becomes varchar.
            row.put("Type", JDBCType.valueOf(info.getType()).getName().toLowerCase());
            // Every column is reported as nullable. Key is PRI only for columns flagged custom,
            // and Default is never filled in.
            row.put("Null", "YES");
            row.put("Key", info.isCustom() ? "PRI" : "");
            row.put("Extra", "");
            rows.add(row);
        }
        return new QueryResult(schema, columns, rows);
    }
}
