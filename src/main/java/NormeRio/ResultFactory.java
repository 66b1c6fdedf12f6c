/*
 * Builds QueryResult objects in two ways: from a driver statement's source, which yields a cursor
 * or an update count, and from lists of DataRecord rows read by column name. The list path copies
 * each record into an array-backed ListCursor, then derives the result's column definitions from
 * that cursor.
 */
package NormeRio;

/** Builds the QueryResult of a driver statement: a cursor's rows, or an update count. */
class ResultFactory {
    private final ConnectionHandle session;
    private final Object source;
    /**
     * A negative value means no count was set, and build then asks a BaseResultSet cursor for its
     * own count.
     */
    private int updateCount = -1;

    ResultFactory(ConnectionHandle session, Object source) {
        this.session = session;
        this.source = source;
    }

    public ResultFactory withUpdateCount(int count) {
        updateCount = count;
        return this;
    }

    /** A cursor that counted affected rows gives that count when none was set. */
    public QueryResult build() {
        // A source that is not a ResultCursor gives a result with no cursor, so only the update
        // count carries information.
        ResultCursor cursor = source instanceof ResultCursor ? (ResultCursor) source : null;
        QueryResult result = new QueryResult((String) null, null, cursor);
        // For example, with no count set and a BaseResultSet reporting 3 affected rows, the result
        // gets 3; after withUpdateCount(0) it keeps 0, and a non-BaseResultSet cursor with no
        // count set keeps -1.
        result.updateCount = updateCount < 0 && cursor instanceof BaseResultSet ? ((BaseResultSet) cursor).getAffectedRows() : updateCount;
        return result;
    }

    // Results of rows read by column name (SchemaAwareReader).
    public QueryResult create(ColumnRegistry columns, java.util.List rows, QualifiedName name) throws Exception {
        ListCursor cursor = cursorOf(columns, rows);
        return new QueryResult(name == null ? null : name.getSchema(), ColumnBuilder.fromCursor(cursor, 0), cursor);
    }

    /**
     * Gives the same result as the three-argument form; the table reference plays no part.
     */
    public QueryResult create(TableReference table, ColumnRegistry columns, java.util.List rows, QualifiedName name) throws Exception {
        return create(columns, rows, name);
    }

    /**
     * Every element of rows must be a DataRecord, or the cast throws ClassCastException; each
     * record becomes one array in column order, with values looked up by the column's name.
     */
    static ListCursor cursorOf(ColumnRegistry columns, java.util.List rows) {
        ColumnInfo[] infos = columns.getColumns();
        java.util.List<Object[]> values = new java.util.ArrayList<Object[]>();
        for (Object row : rows) {
            Object[] v = new Object[infos.length];
            for (int i = 0; i < infos.length; i++) {
                v[i] = ((DataRecord) row).get(infos[i].getName());
            }
            values.add(v);
        }
        return new ListCursor(infos, values);
    }
}
