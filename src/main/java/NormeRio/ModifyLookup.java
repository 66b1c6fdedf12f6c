package NormeRio;

/**
 * Base of INSERT, UPDATE and DELETE: the target table, the column values and the condition.
 */
abstract class ModifyLookup extends LookupKey {
    final NodeList<ColumnSpec> columns = new NodeList<ColumnSpec>();
    TableReference table;
    Condition where;

    protected ModifyLookup(Object source) {
        super(source);
    }

    @Override
    public Object getTarget() {
        return table;
    }

    @Override
    public String getObjectName() {
        return table.getName();
    }

    @Override
    public String getDatabase() {
        return table.getSchema();
    }

    @Override
    public NodeList<ColumnSpec> getColumns() {
        return columns;
    }

    @Override
    public Condition getWhere() {
        return where;
    }
}
