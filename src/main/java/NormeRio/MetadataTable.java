/*
 * Holds two separate lists: procedure parameters, found by name or index, and column rows, read by
 * row index through per-field getters. The row getters see only the columns, and every row reports
 * kind 6, no catalog and a 1-based ordinal.
 */
package NormeRio;

import java.util.ArrayList;

/** Metadata rows: procedure parameters, or column rows (kind 6) of a table. */
class MetadataTable {
    private final ArrayList<ProcedureParameterInfo> parameters = new ArrayList<ProcedureParameterInfo>();
    private final ArrayList<ColumnInfo> columns = new ArrayList<ColumnInfo>();

    public void addParameter(ProcedureParameterInfo parameter) {
        parameters.add(parameter);
    }

    public void addColumn(ColumnInfo column) {
        columns.add(column);
    }

    /**
     * The match ignores case, the first matching parameter wins, and -1 means none; columns are
     * not searched.
     */
    public int findByName(String name) {
        for (int i = 0; i < parameters.size(); i++) {
            if (parameters.get(i).getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    public ProcedureParameterInfo getParameter(int i) {
        return parameters.get(i);
    }

    public int getRowCount() {
        return columns.size();
    }

    public int getKind(int i) {
        return 6;
    }

    public String getCatalog(int i) {
        return null;
    }

    public String getSchema(int i) {
        return columns.get(i).getSchema();
    }

    public String getTableName(int i) {
        return columns.get(i).getTable();
    }

    public String getColumnName(int i) {
        return columns.get(i).getName();
    }

    public int getDataType(int i) {
        return columns.get(i).getType();
    }

    public int getOrdinal(int i) {
        return i + 1;
    }

    /**
     * Same value as getDataType, the column's type.
     */
    public int getTypeId(int i) {
        return columns.get(i).getType();
    }
}
