package NormeRio;

/**
 * A virtual table: its columns and the rows it makes on each query.
 */
abstract class TableDefinition {
    protected final QueryContext context;
    protected final ColumnSpec[] columns;

    protected TableDefinition(QueryContext context, Object owner, ColumnSpec[] columns) {
        this.context = context;
        this.columns = columns;
    }

    public ColumnSpec[] getColumns() {
        return columns;
    }

    public abstract QueryResult createResult() throws Exception;
}
