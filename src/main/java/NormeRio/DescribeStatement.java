package NormeRio;

/**
 * DESCRIBE table, or SHOW [FULL] COLUMNS|FIELDS FROM table [FROM database].
 */
class DescribeStatement extends LookupKey {
    private final TableReference table;

    public DescribeStatement(Object source, TableReference table) {
        super(source);
        this.table = table;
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
