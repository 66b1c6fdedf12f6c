package NormeRio;

/**
 * A table named in a statement: [schema.]name [AS alias].
 */
class TableReference {
    public static final TableReference DUAL = new TableReference(null, "DUAL", null);
    private final String schema;
    private final String name;
    private final String alias;

    public TableReference(String schema, String name, String alias) {
        this.schema = schema;
        this.name = name;
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public String getSchema() {
        return schema;
    }

    /** MySQL has no catalog level in names. */
    public String getCatalog() {
        return null;
    }

    public String getAlias() {
        return alias;
    }

    public TableReference resolve() {
        return this;
    }

    public String getText() {
        return schema == null ? name : schema + "." + name;
    }

    /** The table a statement writes through this reference; a plain named reference has none. */
    public SourceInfo getTarget() {
        return null;
    }

    /** The table this reference reads through (a derived table); a plain named reference has none. */
    public SourceInfo getSource() {
        return null;
    }
}
