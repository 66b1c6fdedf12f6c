/*
 * Wraps the parser's QueryNode and reads its statement once, at construction. Each clause getter
 * checks the statement's concrete type and returns null on a mismatch: UpdateLookup for SET,
 * InsertLookup for VALUES, DeleteLookup for DELETE and SelectLookup for the query tree. parse is
 * the entry point.
 */
package NormeRio;

/** The driver's view of a statement parsed by the one SQL parser (QueryNode). */
class SqlQuery {
    private final QueryNode node;
    private final LookupKey statement;

    SqlQuery(QueryNode node) {
        this.node = node;
        this.statement = node.getStatement();
    }

    public static SqlQuery parse(String sql) throws Exception {
        QueryNode node = QueryNode.parse(sql);
        // A parse error is thrown rather than returning a query.
        if (node.getError() != null) {
            throw node.getError();
        }
        return new SqlQuery(node);
    }

    public QueryNode getNode() {
        return node;
    }

    public String getSql() {
        return node.getSql();
    }

    public LookupKey getStatement() {
        return statement;
    }

    public StatementType getStatementType() {
        return statement == null ? null : node.getStatementType();
    }

    /** A procedure call (CALL or EXEC). */
    public boolean isExec() {
        return statement instanceof ProcedureCallStatement;
    }

    public SqlQuery getProcedure() {
        return isExec() ? this : null;
    }

    public String getProcedureName() {
        return statement.getObjectName();
    }

    /** Table-valued functions are not parsed, so a query never reads one. */
    public FunctionCall getFunction() {
        return null;
    }

    public TableRef getTable() {
        // The result is a new TableRef only when the target is a TableReference; any other target,
        // or none, gives null.
        Object target = statement == null ? null : statement.getTarget();
        return target instanceof TableReference ? new TableRef((TableReference) target) : null;
    }

    public Condition getWhereClause() {
        return statement == null ? null : statement.getWhere();
    }

    public NodeList<ColumnSpec> getSetClause() {
        return statement instanceof UpdateLookup ? statement.getColumns() : null;
    }

    public NodeList<ColumnSpec> getValuesClause() {
        return statement instanceof InsertLookup ? statement.getColumns() : null;
    }

    public LookupKey getDeleteClause() {
        return statement instanceof DeleteLookup ? statement : null;
    }

    public QueryTree getQueryTree() {
        return statement instanceof SelectLookup ? new QueryTree((SelectLookup) statement) : null;
    }

    /**
     * Unlike the getters above, these need a non-null statement of the right kind. isTableless
     * needs a SelectLookup and getTableReference a TableReference target, or a ClassCastException
     * follows.
     */
    public boolean isTableless() {
        return ((SelectLookup) statement).isTableless();
    }

    public String getTableName() {
        return statement.getTableName();
    }

    public TableReference getTableReference() {
        return (TableReference) statement.getTarget();
    }

    /** The expressions of the select list. */
    public NodeList<Expression> getColumns() {
        // Builds a fresh list on each call, in select-list order, holding each item's expression
        // without its label.
        NodeList<Expression> columns = new NodeList<Expression>();
        for (SelectExpression item : statement.getSelectItems()) {
            columns.add(item.getExpression());
        }
        return columns;
    }
}
