package NormeRio;

/**
 * SHOW DATABASES, SHOW [FULL] TABLES, SHOW VARIABLES and SHOW PROCESSLIST, with an optional
 * LIKE pattern and FROM database.
 */
class SystemQueryStatement extends LookupKey {
    public static final int DATABASES = 1;
    public static final int TABLES = 2;
    public static final int VARIABLES = 3;
    public static final int PROCESSLIST = 10;

    private final int kind;
    private final boolean full;
    private final String database;
    private final String pattern;

    public SystemQueryStatement(Object source, int kind, boolean full, String database, String pattern) {
        super(source);
        this.kind = kind;
        this.full = full;
        this.database = database;
        this.pattern = pattern;
    }

    public int getKind() {
        return kind;
    }

    /** The LIKE pattern, or null. */
    public String getPattern() {
        return pattern;
    }

    @Override
    public String getDatabase() {
        return database;
    }

    /**
     * The INFORMATION_SCHEMA query that answers SHOW DATABASES or SHOW TABLES for the given
     * current database; null for the other kinds.
     */
    public QueryNode toQuery(String schema) {
        SelectLookup select = new SelectLookup(source);
        String db = database != null ? database : schema;
        String column;
        if (kind == DATABASES) {
            select.from = new TableReference(Server.INFORMATION_SCHEMA, "SCHEMATA", null);
            column = "SCHEMA_NAME";
            select.items.add(new SelectExpression(new ColumnExpression(null, column), "Database", column));
        } else if (kind == TABLES) {
            select.from = new TableReference(Server.INFORMATION_SCHEMA, "TABLES", null);
            column = "TABLE_NAME";
            select.items.add(new SelectExpression(new ColumnExpression(null, column), "Tables_in_" + db, column));
            if (full) {
                select.items.add(new SelectExpression(new ColumnExpression(null, "TABLE_TYPE"), "Table_type", "TABLE_TYPE"));
            }
            select.addCondition(new ComparisonCondition(new ColumnExpression(null, "TABLE_SCHEMA"),
                    ComparisonType.EQUAL, new LiteralValue(db)));
        } else {
            return null;
        }
        if (pattern != null) {
            select.addCondition(new ComparisonCondition(new ColumnExpression(null, column), ComparisonType.LIKE, new LiteralValue(pattern)));
        }
        select.orderBy.add(new ColumnExpression(null, column));
        select.descending.add(Boolean.FALSE);
        return new QueryNode(toString(), select, (Exception) null);
    }
}
