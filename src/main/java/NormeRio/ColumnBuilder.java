package NormeRio;

import java.sql.Types;

/**
 * Column definitions of the server's results.
 */
final class ColumnBuilder {
    static final ColumnDef[] FUNCTION_COLUMNS = {new ColumnDef(FunctionNames.CONNECTION_ID,
        FunctionNames.CONNECTION_ID + "()", Types.BIGINT, 21)};
    static final ColumnDef[] STATUS_COLUMNS = {new ColumnDef("Variable_name", "Variable_name", Types.VARCHAR, 64),
        new ColumnDef("Value", "Value", Types.VARCHAR, 1024)};

    private ColumnBuilder() {
    }

    /** The columns of a provider's cursor; the fetch size does not change them. */
    static ColumnDef[] fromCursor(ResultCursor cursor, int fetchSize) throws Exception {
        ColumnInfo[] infos = cursor.getColumns();
        ColumnDef[] columns = new ColumnDef[infos.length];
        for (int i = 0; i < infos.length; i++) {
            columns[i] = new ColumnDef(infos[i].getName(), infos[i].getName(), infos[i].getType(), 255);
        }
        return columns;
    }

    /** One text column headed NAME() for a system function. */
    static ColumnDef[] columnsFor(String functionName) {
        return new ColumnDef[] {new ColumnDef(functionName, functionName + "()", Types.VARCHAR, 255)};
    }

    /** One text column for a variable, headed by its name; the fetch size does not change it. */
    static ColumnDef[] columnsForVariable(String variableName, int fetchSize) {
        return new ColumnDef[] {new ColumnDef(variableName, variableName, Types.VARCHAR, 1024)};
    }
}
