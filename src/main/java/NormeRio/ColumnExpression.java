/*
 * Evaluates a column reference by finding the first cursor column whose name equals the stored
 * name, ignoring case, and reading it from the current row with that column's type. The table part
 * is kept but not used in the lookup.
 */
package NormeRio;

/**
 * A column reference, optionally qualified by table (and schema): name, t.name, db.t.name.
 */
class ColumnExpression extends SqlExpression {
    private final String table;
    private final String name;

    public ColumnExpression(String table, String name) {
        this.table = table;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getTable() {
        return table;
    }

    @Override
    public Object evaluate(EvalContext c, ResultCursor cursor) throws Exception {
        // A null cursor gives an empty column list, so evaluation ends in the unknown-column error
        // (SQLSTATE 42S22, code 1054).
        ColumnInfo[] columns = cursor == null ? new ColumnInfo[0] : cursor.getColumns();
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].getName().equalsIgnoreCase(name)) {
                return cursor.getObject(i, columns[i].getType());
            }
        }
        throw new java.sql.SQLSyntaxErrorException(Messages.format("Unknown column '{0}'", name), "42S22", 1054);
    }
}
