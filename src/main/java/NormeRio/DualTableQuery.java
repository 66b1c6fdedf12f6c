/*
 * Runs a SELECT that has no table. It builds rowCount rows with no columns and lets
 * ListCursor.select evaluate the select list over them, so the default of 1 gives one result row.
 * The query and options must be set before execute, and the resulting cursor stays available
 * through getResult.
 */
package NormeRio;

import java.util.ArrayList;
import java.util.List;

/**
 * A SELECT without a table, or FROM DUAL: the select list evaluated over the given number of
 * empty rows, with the options' values for the variables.
 */
class DualTableQuery extends QueryStatement {
    private ConnectionContext connection;
    private QueryOptions options;
    private int rowCount = 1;

    public void setConnection(ConnectionContext connection) {
        this.connection = connection;
    }

    public void setQuery(QueryNode query) {
        setQueryNode(query);
    }

    public void setOptions(QueryOptions options) {
        this.options = options;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public QueryResult execute() throws Exception {
        // Any other statement, such as an UPDATE without a table, fails with SQLSTATE 42000 before
        // any rows are built.
        if (!(queryNode.getStatement() instanceof SelectLookup)) {
            throw new java.sql.SQLSyntaxErrorException("Only SELECT is supported without a table.", "42000");
        }
        List<Object[]> rows = new ArrayList<Object[]>();
        for (int i = 0; i < rowCount; i++) {
            rows.add(new Object[0]);
        }
        // options supplies the named parameter values that variable references in the select list
        // look up.
        EvalContext ctx = new EvalContext(Registry.instance(), options);
        result = ListCursor.select((SelectLookup) queryNode.getStatement(), new ListCursor(new ColumnInfo[0], rows), ctx, 0);
        return new ResultFactory(session, result).build();
    }

    public ResultCursor getResult() {
        return result;
    }
}
