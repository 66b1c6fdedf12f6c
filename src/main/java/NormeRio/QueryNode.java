package NormeRio;

import java.util.List;

/**
 * One parsed SQL statement: its text, its statement node, or the error that stopped parsing.
 */
final class QueryNode {
    private final String sql;
    private final LookupKey statement;
    private final Exception error;

    QueryNode(String sql, LookupKey statement, Exception error) {
        this.sql = sql;
        this.statement = statement;
        this.error = error;
        this.parseException = error;
    }

    /** The statements of the text in order; a text with no statement gives an empty array. */
    public static QueryNode[] parse(String sql, Registry registry) {
        List<Parser> parts;
        try {
            parts = Parser.split(sql == null ? "" : sql);
        } catch (Exception e) {
            return new QueryNode[] {new QueryNode(sql, null, e)};
        }
        QueryNode[] nodes = new QueryNode[parts.size()];
        for (int i = 0; i < nodes.length; i++) {
            Parser p = parts.get(i);
            try {
                nodes[i] = new QueryNode(p.text(), new StatementParser(p, registry).parseStatement(), (Exception) null);
            } catch (Exception e) {
                nodes[i] = new QueryNode(p.text(), null, e);
            }
        }
        return nodes;
    }

    /** The first statement of the text. */
    public static QueryNode parse(String sql) {
        QueryNode[] nodes = parse(sql, Registry.instance());
        return nodes.length > 0 ? nodes[0] : new QueryNode(sql, null, (Exception) null);
    }

    public String getSql() {
        return sql;
    }

    public LookupKey getStatement() {
        return statement;
    }

    public Exception getError() {
        return error;
    }

    /** The database the statement names, or null. */
    public String getDatabase() {
        return statement == null ? null : statement.getDatabase();
    }

    /** The table a SELECT reads, DUAL when it has none. */
    public TableReference getSource() {
        if (statement instanceof SelectLookup && ((SelectLookup) statement).from != null) {
            return ((SelectLookup) statement).from;
        }
        return TableReference.DUAL;
    }

    public LookupKey getRoot() {
        return statement;
    }

    public ProcedureCallStatement getProcedureCall() {
        return statement instanceof ProcedureCallStatement ? (ProcedureCallStatement) statement : null;
    }

    /** Zendesk operations: a pick list (a column's allowed values) is never parsed here. */
    public boolean isPickList() {
        return false;
    }

    /** Zendesk operations: the kind of data statement, or null for any other statement. */
    public StatementType getStatementType() {
        return statement instanceof SelectLookup ? StatementType.SELECT : statement instanceof UpdateLookup ? StatementType.UPDATE
            : statement instanceof InsertLookup ? StatementType.INSERT : statement instanceof DeleteLookup ? StatementType.DELETE : null;
    }

    /** Zendesk operations: the names of the selected columns ("*" for all). */
    public String[] getColumnNames() {
        NodeList<SelectExpression> items = statement.getSelectItems();
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).getName();
        }
        return names;
    }

    /** Zendesk operations: the parts of an UPDATE. */
    public UpdateInfo getUpdate() throws ConnectorException {
        return statement instanceof UpdateLookup ? new UpdateInfo((ModifyLookup) statement) : null;
    }

    // Driver side (StatementFactory): the parse kind and the statement kinds it dispatches on.
    private ParseKind kind = ParseKind.PARSED;
    Exception parseException;

    /** A node kept unparsed (passthrough) or as a procedure name. */
    QueryNode(String sql, Object root, ParseKind kind) {
        this(sql, null, (Exception) null);
        this.kind = kind;
    }

    public static QueryNode[] parseAll(String sql, ParseOptions options) {
        return parse(sql, Registry.instance());
    }

    public static QueryNode parseCall(String sql, ParseOptions options) {
        return parse(sql);
    }

    public ParseKind getKind() {
        return kind;
    }

    public Exception getParseError() {
        return error;
    }

    public boolean isEmpty() {
        return statement == null && error == null && kind == ParseKind.PARSED;
    }

    /** The root's keyword is the statement's first word. */
    public RootNode getRootNode() {
        final String text = sql == null ? "" : sql.trim();
        return new RootNode() {
            public String getKeyword() {
                return text.split("[\\s(]+")[0].toUpperCase();
            }
        };
    }

    public SqlQuery getSelect() {
        return statement instanceof SelectLookup ? new SqlQuery(this) : null;
    }

    public LookupKey getInsert() {
        return statement instanceof InsertLookup ? statement : null;
    }

    public LookupKey getDelete() {
        return statement instanceof DeleteLookup ? statement : null;
    }

    public LookupKey getExecute() {
        return statement instanceof ProcedureCallStatement && !getRootNode().getKeyword().equals("CALL") ? statement : null;
    }

    public LookupKey getCall() {
        return statement instanceof ProcedureCallStatement && getRootNode().getKeyword().equals("CALL") ? statement : null;
    }

    public LookupKey getSet() {
        return statement instanceof SetStatement ? statement : null;
    }

    public ResetCommand getCacheReset() {
        return statement instanceof ResetCommand ? (ResetCommand) statement : null;
    }

    public ResetCommand getResetCommand() {
        return getCacheReset();
    }

    public LookupKey getShow() {
        return statement instanceof ShowLookup || statement instanceof ShowStatement || statement instanceof ShowStatusStatement
            || statement instanceof SystemQueryStatement || statement instanceof DescribeStatement ? statement : null;
    }

    public LookupKey getTruncate() {
        return statement instanceof TruncateStatement ? statement : null;
    }

    public LookupKey getDrop() {
        return statement instanceof DropStatement ? statement : null;
    }

    public DdlStatement getCreate() {
        return statement instanceof CreateStatement ? (DdlStatement) statement : null;
    }

    public LookupKey getUse() {
        return statement instanceof UseStatement ? statement : null;
    }

    // Kinds the parser does not know (updategram, GRANT, REVOKE, LOCK, COMMIT, views ...) are never found.
    public LookupKey getUpdateGram() {
        return null;
    }

    public LookupKey getGrant() {
        return null;
    }

    public LookupKey getRevoke() {
        return null;
    }

    public LookupKey getExplain() {
        return null;
    }

    public LookupKey getLock() {
        return null;
    }

    public LookupKey getUnlock() {
        return null;
    }

    public LookupKey getPrepare() {
        return null;
    }

    public LookupKey getCommit() {
        return null;
    }

    public LookupKey getRollback() {
        return null;
    }

    public LookupKey getCreateView() {
        return null;
    }

    public LookupKey getReplaceView() {
        return null;
    }
}
