/*
 * Turns SQL text into a QueryStatement bound to a connection. createStatement optionally doubles
 * backslashes and parses the text, or wraps it unparsed for passthrough connections without SQL
 * parsing. For command type 1 it builds one statement per parsed node, combining several into a
 * MultiStatement; command type 4 yields an EmptyStatement carrying a stored-procedure or call
 * node. buildStatement picks the statement class from the first matching clause of a node,
 * attaches the connection and node, and prepares the statement. Parse errors are rethrown unless
 * the connection is read-only or passthrough, or the node is a stored procedure or system
 * variable.
 */
package NormeRio;

public class StatementFactory implements StatementCreator {
    @Override
    public QueryStatement createStatement(ConnectionHandle connectionHandle, int commandType, String sql) throws Exception {
        QueryStatement queryStatement = null;
        boolean readOnly = connectionHandle.isReadOnly();
        // When EscapedSQL is false, every backslash is doubled before parsing, so a\b becomes
        // a\\b.
        if (!connectionHandle.getBoolean("EscapedSQL", true) && sql != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int index = 0; index < sql.length(); index++) {
                char ch = sql.charAt(index);
                if (ch == '\\') {
                    stringBuilder.append('\\');
                }
                stringBuilder.append(ch);
            }
            sql = stringBuilder.toString();
        }
        QueryNode queryNode = null;
        ParseOptions parseOptions = connectionHandle.getParseOptions();
        if (commandType == 1) {
            QueryNode[] queryNodes;
            // Passthrough connections with ParseSql off skip parsing and send the whole text as
            // one unparsed node.
            if (connectionHandle.isPassthrough() && !connectionHandle.getOption(ConnectionOption.ParseSql, true)) {
                queryNodes = new QueryNode[]{new QueryNode(sql, null, ParseKind.UNPARSED)};
            } else {
                queryNodes = QueryNode.parseAll(sql, parseOptions);
            }
            // A parse that yields no nodes leaves queryStatement null, which is reported below as
            // an invalid statement.
            if (queryNodes.length == 1) {
                queryNode = queryNodes[0];
                queryStatement = buildStatement(connectionHandle, queryNodes[0]);
            } else if (queryNodes.length > 1) {
                // Several statements are built separately unless the connection is passthrough
                // with multistatements enabled. In that case the whole text goes through as one
                // unparsed node.
                if (!connectionHandle.isEnabled("multistatements") || !connectionHandle.isPassthrough()) {
                    // The first node stands for the whole batch in the error check below and on
                    // the returned MultiStatement.
                    queryNode = queryNodes[0];
                    QueryStatement[] statements = new QueryStatement[queryNodes.length];
                    for (int index = 0; index < statements.length; index++) {
                        statements[index] = buildStatement(connectionHandle, queryNodes[index]);
                    }
                    queryStatement = new MultiStatement(connectionHandle, statements);
                } else {
                    queryNode = new QueryNode(sql, null, ParseKind.UNPARSED);
                    queryStatement = buildStatement(connectionHandle, queryNode);
                }
            }
        } else if (commandType == 4) {
            queryStatement = new EmptyStatement();
            // Text wrapped in braces, such as {call p(?)}, has the braces stripped and is parsed
            // as a call. Null, text of two characters or fewer, and text whose last character is
            // not } all become a stored-procedure node holding the raw text.
            if (sql == null || sql.length() <= 2 || !sql.trim().startsWith("{") || !sql.endsWith("}")) {
                queryNode = new QueryNode(sql, null, ParseKind.SP);
            } else {
                queryNode = QueryNode.parseCall(sql.substring(sql.indexOf('{') + 1, sql.length() - 1).trim(), parseOptions);
            }
        }
        // Command types other than 1 and 4 also arrive here with no statement.
        if (queryStatement == null) {
            throw Messages.error("CDataStatement", "Invalid statement for the command type specified. " + sql, new Object[0]);
        } else if (!(readOnly || connectionHandle.isPassthrough() || (queryNode.getRootNode() instanceof SystemVariable) || queryNode == null || queryNode.getParseError() == null || queryNode.getKind() == ParseKind.SP)) {
            throw queryNode.getParseError();
        } else {
            queryStatement.setConnection(connectionHandle);
            // For a batch, the outer MultiStatement gets the first node and the command type,
            // while each inner statement keeps the node set by buildStatement.
            queryStatement.queryNode = queryNode;
            queryStatement.commandType = commandType;
            return queryStatement;
        }
    }

    public QueryStatement buildStatement(ConnectionHandle connectionHandle, QueryNode queryNode) throws Exception {
        boolean readOnly = connectionHandle.isReadOnly();
        // Update-gram handling is opt-in and checked first, so it takes precedence over the plain
        // insert, update and delete checks.
        boolean allowUpdategrams = connectionHandle.getBoolean("allowupdategrams", false);
        int i = 0;
        QueryStatement queryStatement = null;
        // The first non-null clause decides the class, so the order of these checks sets
        // precedence; selects on schema objects are caught before the read-only fallback.
        if (allowUpdategrams && queryNode.getUpdateGram() != null) {
            queryStatement = new UpdateGramStatement();
        } else if (queryNode.getInsert() != null) {
            queryStatement = new InsertStatement();
        } else if (queryNode.getUpdate() != null) {
            queryStatement = new UpdateStatement();
        } else if (queryNode.getDelete() != null) {
            queryStatement = new DeleteStatement();
        } else if (queryNode.getExecute() != null) {
            queryStatement = new ExecuteStatement();
        } else if (queryNode.getCall() != null) {
            queryStatement = new CallStatement();
        } else if (queryNode.getSet() != null) {
            queryStatement = new SetExecutor();
        } else if (queryNode.getCacheReset() != null) {
            queryStatement = new CacheResetExecutor();
        } else if (hasSchemaObject(connectionHandle, queryNode)) {
            queryStatement = new SchemaObjectStatement();
        } else if (readOnly) {
            queryStatement = new ReadOnlyStatement();
        } else if (i == 0) {
            if (isAlterType(queryNode)) {
                queryStatement = new AlterExecutor();
            } else if (isCreateType(queryNode)) {
                queryStatement = new CreateExecutor();
            } else if (queryNode.getShow() != null) {
                queryStatement = new ShowExecutor();
            } else if (queryNode.getTruncate() != null) {
                queryStatement = new TruncateExecutor();
            } else if (queryNode.getDrop() != null) {
                queryStatement = new DropExecutor();
            } else if (queryNode.getSelect() != null) {
                // A select without a table becomes NoTableStatement, and a lone SCOPE_IDENTITY()
                // call becomes ScopedSelectStatement. Any other select becomes SelectStatement,
                // except the dual case below.
                if (queryNode.getSelect().isTableless()) {
                    queryStatement = new NoTableStatement();
                } else if (isScopeIdentityCall(queryNode, queryNode.getSelect().getTableName())) {
                    queryStatement = new ScopedSelectStatement();
                } else if (!connectionHandle.getBoolean("IncludeDualTable", false) || !queryNode.getSelect().getTableName().toLowerCase().equals("dual")) {
                    queryStatement = new SelectStatement();
                } else {
                    queryStatement = new DualTableQuery();
                }
            } else if (queryNode.getGrant() != null) {
                queryStatement = new GrantStatement();
            } else if (queryNode.getRevoke() != null) {
                queryStatement = new RevokeStatement();
            } else if (queryNode.getExplain() != null) {
                queryStatement = new ExplainStatement();
            } else if (queryNode.getLock() != null) {
                queryStatement = new LockStatement();
            } else if (queryNode.getUnlock() != null) {
                queryStatement = new UnlockStatement();
            } else if (queryNode.getPrepare() != null) {
                queryStatement = new PrepareStatement();
            } else if (queryNode.getCommit() != null) {
                queryStatement = new CommitStatement();
            } else if (queryNode.getRollback() != null) {
                queryStatement = new RollbackStatement();
            } else if (queryNode.getCreate() != null) {
                if (SqlNames.equalsIgnoreCase(queryNode.getCreate().getObjectType(), "LOCAL VIEW")) {
                    queryStatement = new ViewStatement();
                } else {
                    queryStatement = new TableStatement();
                }
            } else if (queryNode.getUse() != null) {
                queryStatement = new UseExecutor();
            } else if (queryNode.getCommit() != null) {
                queryStatement = new CommitStatement();
            } else if (connectionHandle.getBoolean("autocache", false)) {
                queryStatement = new ShowExecutor();
            } else if (queryNode.isEmpty()) {
                queryStatement = new EmptyStatement();
            } else if (queryNode.getCreateView() != null || queryNode.getReplaceView() != null) {
                queryStatement = new ViewStatement();
            } else if (connectionHandle.isPassthrough() || (queryNode.getRootNode() instanceof SystemVariable)) {
                queryStatement = new PassthroughStatement();
            }
        }
        if (queryStatement != null) {
            queryStatement.setConnection(connectionHandle);
            queryStatement.setQueryNode(queryNode);
            queryStatement.setState(1);
            // The statement is prepared at once unless flag bit 2 is set and the connection does
            // not force preparation.
            if (connectionHandle.alwaysPrepare() || (queryStatement.getFlags() & 2) == 0) {
                queryStatement.prepare();
            }
            return queryStatement;
        } else if (queryNode.parseException != null) {
            throw queryNode.parseException;
        } else {
            throw Messages.error("CDataStatement", "Invalid statement for the command type specified. " + queryNode.getSql(), new Object[0]);
        }
    }

    private static boolean hasSchemaObject(ConnectionHandle connectionHandle, QueryNode queryNode) {
        if (queryNode.getSelect() == null) {
            return false;
        }
        TableReference tableReference = queryNode.getSelect().getTableReference();
        if (tableReference == null) {
            return false;
        }
        // The table reference is resolved before its catalog, schema and name are checked; a blank
        // name never counts as a schema object.
        tableReference = tableReference.resolve();
        String name = tableReference.getName();
        if (!SqlNames.isBlank(name) && SqlTypes.isSchemaObject(tableReference.getCatalog(), tableReference.getSchema(), name)) {
            return true;
        }
        return false;
    }

    private static boolean isScopeIdentityCall(QueryNode queryNode, String tableName) {
        // True only for a select whose table name is empty (not null) and whose single column is a
        // function call named SCOPE_IDENTITY, in any letter case.
        if (tableName == null || !tableName.equals("") || queryNode.getSelect() == null || queryNode.getSelect().getColumns().size() != 1 || !(queryNode.getSelect().getColumns().get(0) instanceof FunctionCall) || !((FunctionCall) queryNode.getSelect().getColumns().get(0)).getName().toUpperCase().equals("SCOPE_IDENTITY")) {
            return false;
        }
        return true;
    }

    private static boolean isAlterType(QueryNode queryNode) {
        if (queryNode.getRootNode() == null) {
            return false;
        }
        // Classifies the node by its root keyword through DdlKeywords; a missing root or keyword
        // gives false.
        String keyword = queryNode.getRootNode().getKeyword();
        if (keyword == null || !DdlKeywords.isAlter(keyword)) {
            return false;
        }
        return true;
    }

    private static boolean isCreateType(QueryNode queryNode) {
        if (queryNode.getRootNode() == null) {
            return false;
        }
        // Same check as isAlterType, using the create keyword list.
        String keyword = queryNode.getRootNode().getKeyword();
        if (keyword == null || !DdlKeywords.isCreate(keyword)) {
            return false;
        }
        return true;
    }
}
