/*
 * Answers query command packets. execute parses the SQL text into one or more queries and runs
 * each one through executeQuery, then gathers the responses into a MultiResult. executeQuery
 * resolves the target database and checks that it exists and that the user holds the required
 * privilege. It then dispatches on the type of the statement's lookup key: some keys go to helpers
 * that build result sets (selects, procedure calls, functions, variables), some run through the
 * schema's provider via executeUpdate, and DDL statements are only reported to the server monitor.
 * Every exit, including error responses and exceptions, records the elapsed time and the status
 * flag in the session's query log from a finally block.
 */
package NormeRio;

import java.sql.Types;

/**
 * Handles the querying and updating of data.
 */
final class QueryCommandHandler extends CommandHandlerBase {

    /**
     * The session and logger go to CommandHandlerBase. The session and logger fields used
     * throughout this class are inherited from it.
     */
    public QueryCommandHandler(Session session, Logger logger) {
        super(session, logger);
    }

    /**
     * Execute a query command, read from the command packet.
     */
    @Override
    public Result execute(CommandPacket command) throws Exception {
        // One packet may hold several statements, and each one becomes a QueryNode that is run in
        // order.
        QueryNode[] queries = QueryNode.parse(command.getSql(), Registry.instance());
        Result[] results = new Result[queries.length];
        for (int i = 0; i < queries.length; i++) {
            // The flag is true for every query except the last, so three queries get true, true,
            // false.
            results[i] = executeQuery(queries[i], i + 1 < queries.length);
        }
        // An exception from any query ends the loop, so later queries do not run and no
        // MultiResult is built.
        return new MultiResult(results);
    }

    /**
     * Execute a single query. The flag more tells whether further queries of the
     * same command packet follow this one.
     */
    private Result executeQuery(QueryNode query, boolean more) throws Exception {
        // These locals are declared outside the try so that the finally block can log them. If a
        // failure happens before the lookup, schema is still empty and database is still null.
        long start_time = System.currentTimeMillis();
        Database database = null;
        String schema = "";
        int status = 0;

        try {
            // Extract the command information for the processing that follows.
            QueryInfo command = QueryInfo.of(query.getDatabase(), query.getStatement());

            // DROP, CREATE DATABASE and ALTER statements resolve their database
            // from the statement itself.
            if (query.getStatement() instanceof DropStatement
                    || query.getStatement() instanceof CreateDatabaseStatement
                    || query.getStatement() instanceof AlterStatement) {
                // For these three statement types the database comes from Registry.resolve on the
                // statement, not from the query's own database.
                command = QueryInfo.of(Registry.instance().resolve(query.getStatement()), query.getStatement());
            }

            // Logged at level 2 with its line breaks flattened, so a value spanning several lines
            // stays on one log line.
            logger.log(2, session.getThreadId(),
                    CommandPacket.getCommandName(CommandPacket.COM_QUERY) + ": "
                    + flattenNewlines(command.getDatabase()));

            // A parse error stored on the query becomes a NOT_SUPPORTED response before any
            // database lookup, so the query log gets an empty schema and status 1.
            if (query.getError() != null) {
                logger.log(0, session.getThreadId(), MessageUtils
                                .format(query.getError()));
                status = 1;
                String text = ZendeskUtils.toText(query.getError());
                return new ErrorResponse(session, SqlError.NOT_SUPPORTED.create(text));
            }

            // Look up the database the query runs against.
            schema = SchemaNameResolver.resolve(command).getName();
            // The schema name is looked up in the server catalog. A missing entry gives an
            // UNKNOWN_DATABASE response.
            database = session.getServer().catalog.get(schema);

            if (null == database) {
                String text = StringFormatter.format("Unknown database '{0}'.", schema);
                logger.log(0, session.getThreadId(), text);
                status = 1;
                return new ErrorResponse(session, SqlError.UNKNOWN_DATABASE.create(text));
            }

            // Verify that the currently connected user has the necessary permission
            // for the object referenced in the SQL statement.
            if (!PrivilegeChecker.forDatabase(session.getServer().catalog, database).hasPrivilege(
                    session.getState().user.getName(), command.getRequiredPrivilege())) {
                // The check uses the privilege the statement requires on the resolved database.
                // The message names the user, the host and the schema.
                String text = Messages.format("Access denied for user '{0}'@'{1}'. {2}",
                        session.getState().user.getName(), session.getState().user.getHost(), Messages
                        .format("The user {0} does not have the permission for {1}",
                        session.getState().user.getName(), schema));
                logger.log(0, session.getThreadId(), text);
                status = 1;
                return new ErrorResponse(session, SqlError.ACCESS_DENIED.create(text));
            }

            // Dispatch on the type of the statement.
            LookupKey command_key = command.getKey();
            if (command_key != null) {
                // Every statement with a key is tracked.
                new QueryTracker(session.getThreadId()).track(query);
            }

            // Dispatch uses instanceof in a fixed order, and the first matching branch wins. A
            // branch that does not return falls through to the default OK at the end.
            if (command_key instanceof SelectLookup) {
                QueryResult result = executeSelect(query, database);
                return new ResultResponse(logger, session, result, more);
            } else if (command_key instanceof InsertLookup) {
                // INSERT, UPDATE and DELETE all run through executeUpdate, and the count it
                // returns goes into the OK info.
                int updates = executeUpdate(query, schema);
                return new OkResponse(session, new OkInfo(updates), more);
            } else if (command_key instanceof UpdateLookup) {
                int updates = executeUpdate(query, schema);
                return new OkResponse(session, new OkInfo(updates), more);
            } else if (command_key instanceof DeleteLookup) {
                int updates = executeUpdate(query, schema);
                return new OkResponse(session, new OkInfo(updates), more);
            } else if (command_key instanceof ShowLookup) {
                // Answered with the default OK response.
            } else if (command_key instanceof ProcedureCallStatement) {
                // A procedure call returns rows from a provider cursor, in the same way a select
                // does.
                QueryResult result = executeCall(query, schema);
                return new ResultResponse(logger, session, result, more);
            } else if (command_key instanceof DescribeStatement) {
                // DESCRIBE builds its result from the schema, the key's object name and that
                // schema's provider.
                DescribeResultBuilder builder = new DescribeResultBuilder();
                builder.setSchema(schema);
                builder.setObjectName(command_key.getObjectName());
                builder.setProvider(getProvider(schema));
                return new ResultResponse(logger, session, (QueryResult) builder.build(), more);
            } else if (command_key instanceof SystemQueryStatement) {
                // A PROCESSLIST query is also reported to the monitor, when one is configured,
                // before its result is built.
                if (session.getServer().monitor != null && ((SystemQueryStatement) command_key).getKind() == SystemQueryStatement.PROCESSLIST) {
                    session.getServer().monitor.log(session.getThreadId());
                }
                // The builder gets the server, the information-schema provider and the session
                // fetch size, and is then given the current schema's provider and the query.
                SystemQueryBuilder builder = new SystemQueryBuilder(session.getServer(),
                        getProvider(Server.INFORMATION_SCHEMA), session.fetchSize());
                builder.setSchema(schema);
                builder.setProvider(getProvider(schema));
                builder.setQuery(query);
                return new ResultResponse(logger, session, (QueryResult) builder.build(), more);
            } else if (command_key instanceof SetStatement) {
                // SET updates variables and then falls through to the default OK.
                applySetVariables((SetStatement) command_key);
            } else if (command_key instanceof SessionVariableRef) {
                SessionVariableRef sessionVariableRef = (SessionVariableRef) command_key;
                // The scope and name come from the key itself, so for example a session-scoped
                // reference reads that scope rather than GLOBAL.
                QueryResult result = getSessionVariable(sessionVariableRef.getScope(), sessionVariableRef.getName());
                return new ResultResponse(logger, session, result, more);
            } else if (command_key instanceof ShowStatusStatement) {
                QueryResult result = getStatusResult((ShowStatusStatement) command_key);
                return new ResultResponse(logger, session, result, more);
            } else if (command_key instanceof UseStatement) {
                String database_name = ((UseStatement) command_key).getDatabaseName();
                // USE switches the session's current database only when the session knows the
                // name. "NULL" in any letter case is accepted without changing anything, and any
                // other unknown name gets UNKNOWN_DATABASE.
                if (session.hasDatabase(database_name)) {
                    session.getState().database = session.getServer().catalog.get(database_name);
                } else if (!ZendeskUtils.matchesIgnoreCase(database_name, "NULL")) {
                    String text = StringFormatter.format("Unknown database '{0}'.",
                            database_name);
                    logger.log(0, session.getThreadId(), text);
                    return new ErrorResponse(session, SqlError.UNKNOWN_DATABASE.create(text));
                }
                // A successful USE answers with zero counts and a message, not with the shared
                // default OK.
                return new OkResponse(session, new OkInfo(0, 0, 0, StringFormatter.format(
                        "Database Changed.")), more);
            } else if (command_key instanceof CreateDatabaseStatement) {
                // DDL branches run nothing here; they only report to the monitor, when there is
                // one, and then answer with the default OK. The monitor is given the thread id,
                // the current database name (or null when none is set) and the command info. The
                // CREATE DATABASE, CREATE, RENAME, ALTER and TRUNCATE branches then log the thread
                // id again.
                if (session.getServer().monitor != null) {
                    session.getServer().monitor.log(
                            session.getThreadId(),
                            session.getState().database != null ? session.getState().database.getName() : null,
                            command);
                    session.getServer().monitor.log(session.getThreadId());
                }
            } else if (command_key instanceof DropStatement) {
                // Unlike the neighbouring branches, DROP reports only the command and not the
                // second thread-id entry.
                if (session.getServer().monitor != null) {
                    session.getServer().monitor.log(
                            session.getThreadId(),
                            session.getState().database != null ? session.getState().database.getName() : null,
                            command);
                }
            } else if (command_key instanceof CreateStatement) {
                if (session.getServer().monitor != null) {
                    session.getServer().monitor.log(
                            session.getThreadId(),
                            session.getState().database != null ? session.getState().database.getName() : null,
                            command);
                    session.getServer().monitor.log(session.getThreadId());
                }
            } else if (command_key instanceof RenameStatement) {
                if (session.getServer().monitor != null) {
                    session.getServer().monitor.log(
                            session.getThreadId(),
                            session.getState().database != null ? session.getState().database.getName() : null,
                            command);
                    session.getServer().monitor.log(session.getThreadId());
                }
            } else if (command_key instanceof AlterStatement) {
                if (session.getServer().monitor != null) {
                    session.getServer().monitor.log(
                            session.getThreadId(),
                            session.getState().database != null ? session.getState().database.getName() : null,
                            command);
                    session.getServer().monitor.log(session.getThreadId());
                }
            } else if (command_key instanceof TruncateStatement) {
                if (session.getServer().monitor != null) {
                    session.getServer().monitor.log(
                            session.getThreadId(),
                            session.getState().database != null ? session.getState().database.getName() : null,
                            command);
                    session.getServer().monitor.log(session.getThreadId());
                }
            } else if (command_key instanceof ResetCommand) {
                // RESET runs on the database's provider (CacheResetExecutor); the client gets the default OK response.
                executeUpdate(query, schema);
            } else if (command_key instanceof ShowStatement) {
                // SHOW runs through executeUpdate as well. Its count is discarded and the default
                // OK is returned.
                executeUpdate(query, schema);
            }
            // defaultOk is inherited; every branch that did not return ends here.
            return new OkResponse(session, defaultOk, more);
        } catch (Exception e) {
            // Mark the command as failed for the query log.
            status = 1;
            // The original exception is rethrown after status is set, so the log entry records a
            // failure and the caller still sees the error.
            throw e;
        } finally {
            // Runs on every exit. The time is measured in milliseconds, and an empty user name is
            // logged when the session has no user.
            long time = System.currentTimeMillis() - start_time;
            QueryLog queryLog = session.getQueryLog();
            if (queryLog != null) {
                // Record the query in the query log.
                queryLog.log("MySQL", schema, database != null ? database.getPath() : "",
                        session.getState().user == null ? "" : session.getState().user.getName(),
                        time,
                        status == 0);
            }
        }
    }
    // Common Query Processing

    /**
     * Replaces every line break in the SQL text with a space, so that it is
     * logged on a single line.
     */
    public static String flattenNewlines(String sql) {
        // CRLF is replaced first, so "a\r\nb" becomes "a b" with one space rather than two. Lone
        // LF and CR are then replaced in turn.
        return ZendeskUtils.replace(ZendeskUtils.replace(ZendeskUtils.replace(sql, "\r\n", " "), "\n", " "), "\r",
                " ");
    }

    private QueryResult executeCall(QueryNode query, String schema)
            throws Exception {

        // The cursor comes from the schema's provider, and the session fetch size sets the row
        // buffer used to build the columns.
        DataProvider provider = getProvider(schema);
        int row_buffer = session.fetchSize();
        ProcedureCallStatement statement = query.getProcedureCall();
        NodeList<ColumnSpec> columnSpecs = statement.getColumns();
        QueryOptions optionsList = new QueryOptions();
        for (int i = 0; i < columnSpecs.size(); i++) {
            ColumnSpec column = columnSpecs.get(i);
            // Each spec becomes a VARCHAR ColumnRef whose mode is 0 when the spec has no name, 2
            // when it has a value and 1 when it is named without a value. For example, name "x"
            // with a null value gives 1.
            optionsList.add(new ColumnRef(column.getName(), Types.VARCHAR, column.getName() == null ? 0
                    : column.getValue() != null ? 2 : 1,
                    column.getValue()));
        }
        // On success the cursor is handed to the returned result; if building the columns fails,
        // it is closed here and a close error is swallowed.
        ResultCursor cursor = provider.open(statement.getTarget(), optionsList);
        try {
            ColumnDef[] columns = ColumnBuilder.fromCursor(cursor, row_buffer);
            return new QueryResult(schema, columns, cursor);
        } catch (Exception e) {
            try {
                cursor.close();
            } catch (Exception e1) {
                // ignored
            }
            throw e;
        }
    }

    private QueryResult executeSelect(QueryNode query, Database dataset) throws Exception {
        // A single system function call is answered directly, unless it is
        // LAST_INSERT_ID or SCOPE_IDENTITY.
        String functionName = FunctionNames.functionName(query.getStatement());

        // A recognised function other than the identity ones is answered from session or server
        // state. A lone variable select reads GLOBAL scope, and everything else goes to a
        // provider.
        if (functionName != null && !isIdentityQuery(query.getStatement().getSelectItems())) {
            return getSystemFunction(functionName);
        } else if (isVariableQuery(query.getStatement().getSelectItems())) {
            // The variable name is taken from the first select item's value, cast to ColumnSpec.
            // The scope is always GLOBAL here.
            return getSessionVariable("GLOBAL", ((ColumnSpec) (query.getStatement().getSelectItems().get(0)).getValue()).getName());
        } else {
            // Without a target, the column specs of the statement take
            // their values from the global variables.
            QueryOptions optionsList = null;
            // Options are built only when the statement has no target and at least one column
            // spec; otherwise optionsList stays null and is passed on as null.
            if (query.getStatement().getTarget() == null && query.getStatement().getColumnSpecs().size() > 0) {
                NodeList<ColumnSpec> columnSpecs = query.getStatement().getColumnSpecs();
                VariableScope vars = session.getServer().getVariables(
                        "GLOBAL");
                if (columnSpecs.size() > 0) {
                    optionsList = new QueryOptions();
                }

                for (ColumnSpec columnSpec : columnSpecs) {
                    String name = columnSpec.getName();
                    // Each spec name is paired with the current GLOBAL variable of the same name.
                    optionsList.add(new ColumnRef(name, vars.get(name)));
                }
            }
            // Use the provider of the dataset, or the one of the default
            // database for identity queries
            DataProvider dataProvider = dataset.getProvider();
            // For identity queries, SCOPE_IDENTITY is replaced by a fresh parse of "SELECT
            // SCOPE_IDENTITY()". The provider switches to the session's default database when one
            // is set.
            if (isIdentityQuery(query.getStatement().getSelectItems())) {
                String identityFunction = (query.getStatement().getSelectItems().get(0)).getName();
                if (identityFunction.equalsIgnoreCase(FunctionNames.SCOPE_IDENTITY)) {
                    query = QueryNode.parse("SELECT SCOPE_IDENTITY()");
                }
                if (session.getDefaultDatabase() != null) {
                    dataProvider = getProvider(session.getDefaultDatabase());
                }
            }

            // Queries spanning several databases run on the server's
            // multi-database provider
            int row_buffer = session.fetchSize();
            // QueryTargets gathers the databases the query names. More than one requires the
            // server's multi-database provider, and without it UnsupportedException is thrown.
            QueryTargets targets = new QueryTargets(query);
            if (targets.getDatabases().length > 1) {
                if (session.getServer().multiDbProvider == null) {
                    throw new UnsupportedException(
                            Messages
                            .format("The Query on multiple databases is not supported."));
                }

                dataProvider = session.getServer().multiDbProvider;
            } else {
                // Queries on a single database are validated first
                new StatementValidator(null).validate(query.getStatement(), null);
            }
            // The provider first rewrites the query with the options, then executes the rewritten
            // query with the same options and a final argument of 0.
            ResultCursor cursor = dataProvider.executeQuery(dataProvider.rewriteQuery(query, optionsList), optionsList, 0);
            try {
                ColumnDef[] columns = ColumnBuilder.fromCursor(cursor, row_buffer);
                // A result spanning several databases is marked with true instead of carrying a
                // single database name.
                if (targets.getDatabases().length > 1) {
                    return new QueryResult(true, columns, cursor);
                }
                return new QueryResult(dataset.getName(), columns, cursor);
            } catch (Exception e) {
                // If building the columns fails, the cursor is closed before rethrowing. A failure
                // while closing is swallowed so that the original exception is the one the caller
                // sees.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e1) {
                        // ignored
                    }
                }
                throw e;

            }
        }
    }

    private QueryResult getSystemFunction(String functionName) throws ServerException {
        // A null name is rejected here, before any column lookup.
        if (functionName == null) {
            throw new ServerException("Connection", StringFormatter.format(
                    "The function name cannot be null."));
        }

        ColumnDef[] columns = null;
        // CONNECTION_ID uses the fixed function columns; every other name asks ColumnBuilder for
        // columns by name.
        if (ZendeskUtils.equalsIgnoreCase(FunctionNames.CONNECTION_ID, functionName)) {
            columns = ColumnBuilder.FUNCTION_COLUMNS;
        } else {
            columns = ColumnBuilder.columnsFor(functionName);
        }

        String functionValue = null;
        if (functionName.equalsIgnoreCase(FunctionNames.CONNECTION_ID)) {
            functionValue = session.getThreadId();
        } else if (functionName.equalsIgnoreCase(FunctionNames.USER)) {
            functionValue = session.getState().user == null ? "" : session.getState().user.getName();
        } else if (functionName.equalsIgnoreCase(FunctionNames.DATABASE)) {
            // With no current database, DATABASE returns the text "NULL" rather than a null value.
            functionValue = session.getState().database == null ? "NULL" : session.getState().database.getName();
        } else if (functionName.equalsIgnoreCase(FunctionNames.VERSION)) {
            functionValue = session.getServer().systemVariables.get(VariableScope.SERVER_VERSION);
        } else if (functionName.equalsIgnoreCase(FunctionNames.LAST_INSERT_ID)
                || functionName.equalsIgnoreCase(FunctionNames.SCOPE_IDENTITY)) {
            // LAST_INSERT_ID and SCOPE_IDENTITY both read the "last_insert_id" entry of the
            // server's sequences.
            functionValue = session.getServer().sequences.get("last_insert_id");
        } else if (functionName.equalsIgnoreCase(FunctionNames.CURRENT_USER)) {
            // CURRENT_USER is name@host, so user "app" on host "h1" gives "app@h1". Without a
            // user, the value is an empty string.
            functionValue = session.getState().user == null ? "" : session.getState().user.getName() + "@" + session.getState().user.getHost();
        }

        // An unrecognised name leaves the value null, which gives a result with columns but no
        // row.
        if (functionValue != null) {
            RowValues row = new MapRowValues();
            row.put(functionName, functionValue);
            return new QueryResult("", columns, row);
        } else {
            return new QueryResult("", columns);
        }
    }

    private QueryResult getSessionVariable(String variableScope, String variableName) throws ServerException {
        // The value is read from the named scope of the server's variables and returned as a
        // single row keyed by the variable name.
        VariableScope scope = session.getServer().getVariables(variableScope);
        String variableValue = scope.get(variableName);

        // The columns are built for the variable name, sized by the session fetch size.
        ColumnDef[] columns = ColumnBuilder.columnsForVariable(variableName, session.fetchSize());
        RowValues values = new MapRowValues();
        values.put(variableName, variableValue);
        return new QueryResult("", columns, values);
    }

    private QueryResult getStatusResult(ShowStatusStatement statement) throws ServerException {

        return new QueryResult("", ColumnBuilder.STATUS_COLUMNS);
    }

    /**
     * Execute an INSERT, UPDATE, DELETE statement or a statement where there is no
     * data returned in the result set.
     *
     * @param query the query to execute
     * @param schema the database the query runs against
     */
    private int executeUpdate(QueryNode query, String schema) throws Exception {
        // A statement missing from the query is rejected before a provider is looked up.
        if (query.getStatement() == null) {
            throw new ServerException("Connection", StringFormatter.format(
                    "The SQL text cannot be null."));
        }

        // The provider is chosen by schema name, and the statement is validated before the
        // provider runs it.
        DataProvider dataProvider = getProvider(schema);

        // Validate the statement before running it.
        new StatementValidator(null).validate(query.getStatement(), null);
        
        // The provider returns the affected-row count; null is passed as the second argument.
        return dataProvider.executeUpdate(query, null);
    }

    private void applySetVariables(SetStatement setStatement)
            throws ServerException {
        // Each assignment is handled in order, and an exception stops the remaining ones. Values
        // that are not Strings are skipped.
        for (int i = 0; i < setStatement.count(); i++) {
            String scope = setStatement.getPrefix(i);
            String variableName = setStatement.getName(i);
            if (setStatement.getValue(i) instanceof String) {
                String variableValue = (String) setStatement.getValue(i);
                VariableScope vars = session.getServer().getVariables(scope);
                // The "@" prefix marks user variables, which are stored as given without a
                // settability check.
                if (scope != null && scope.equals("@")) {
                    // User-defined variables
                    vars.set(variableName, variableValue);
                } else if (variableName.equalsIgnoreCase("NAMES")) {
                    // "utf8.utf8_bin" gives the character set "utf8". A value that splits into
                    // more than two parts leaves the character set empty. The collation, when
                    // given, goes to collation_connection, else the character set does.
                    String[] parts = ZendeskUtils.split(variableValue, '.');
                    String character_set = "";
                    String collation = "";
                    if (parts.length == 1) {
                        character_set = parts[0];
                    } else if (parts.length == 2) {
                        character_set = parts[0];
                        collation = parts[1];
                    }
                    vars.set(VariableScope.CHARACTER_SET_CLIENT, character_set);
                    vars.set(VariableScope.CHARACTER_SET_RESULTS, character_set);
                    // For example, "latin1" sets all three variables to latin1.
                    vars.set(VariableScope.COLLATION_CONNECTION, parts.length == 2 ? collation : character_set);
                } else if (variableName.equalsIgnoreCase("CHARACTER SET")) {
                    String character_set = variableValue;
                    vars.set(VariableScope.CHARACTER_SET_CLIENT, character_set);
                    vars.set(VariableScope.CHARACTER_SET_RESULTS, character_set);
                    // CHARACTER SET always sets collation_connection to utf8, whatever character
                    // set is given.
                    vars.set(VariableScope.COLLATION_CONNECTION, "utf8");
                } else if (variableName.equalsIgnoreCase("TRANSACTION")) {
                    // Transaction settings are ignored
                } else if (vars.isSettable(variableName)) {
                    // Any other name must be settable in its scope. A settable name is stored,
                    // except character_set_results with the value NULL.
                    if (variableName.equalsIgnoreCase(VariableScope.CHARACTER_SET_RESULTS)
                            && variableValue.equalsIgnoreCase("NULL")) {
                        // A NULL value for this variable is ignored
                    } else {
                        vars.set(variableName, variableValue);
                    }
                } else {
                    // Unknown or read-only names throw, which stops the rest of the assignments.
                    throw new ServerException("Connection", StringFormatter.format(
                            "The variable '{0}' cannot be set.", variableName));
                }
            }
        }
    }

    // Whether the select list is a single LAST_INSERT_ID or SCOPE_IDENTITY call.
    private static boolean isIdentityQuery(NodeList<SelectExpression> columns) {

        // Only a select list of exactly one item qualifies; a longer list is never treated as an
        // identity query.
        if (columns.size() == 1) {
            String functionName = (columns.get(0)).getName();
            if (functionName != null
                    && (functionName.equalsIgnoreCase(
                    FunctionNames.LAST_INSERT_ID) || functionName.equalsIgnoreCase(
                    FunctionNames.SCOPE_IDENTITY))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for a single select item that is a VariableExpression whose value ExpressionUtils
     * recognises as a variable.
     */
    private static boolean isVariableQuery(NodeList<SelectExpression> columns) {
        if (columns.size() == 1) {
            if (columns.get(0) instanceof VariableExpression) {
                if (ExpressionUtils.isVariable(columns.get(0).getValue())) {
                    return true;
                }
            }
        }
        return false;
    }
}
