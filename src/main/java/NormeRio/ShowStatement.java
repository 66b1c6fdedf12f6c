/*
 * Answers the statement accessors from its table reference. The target is the reference itself,
 * the object name is the table's name and the database is its schema.
 */
package NormeRio;

/**
 * SHOW INDEX|KEYS FROM table: passed to the database's provider.
 */
class ShowStatement extends LookupKey {
    private final TableReference table;

    public ShowStatement(Object source, TableReference table) {
        super(source);
        this.table = table;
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
}
