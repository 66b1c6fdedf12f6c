package NormeRio;

/** The table a driver query names. */
class TableRef {
    private final TableReference table;

    TableRef(TableReference table) {
        this.table = table;
    }

    public String getName() {
        return table.getName();
    }

    public QualifiedName getQualifiedName() {
        return new QualifiedName(table.getCatalog(), table.getSchema(), table.getName());
    }

    /** The parser reads one table per query, never a join. */
    public boolean isJoined() {
        return false;
    }
}
