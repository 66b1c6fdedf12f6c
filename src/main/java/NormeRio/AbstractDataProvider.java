/*
 * Base for a data provider that turns SQL requests into script-driven calls and wraps the rows
 * they return in result cursors. executeQuery drives the main path. It maps the statement type to
 * a pseudo scope, applies limits, and may slice the request. It then picks a pager through
 * createDataPager and createPager and hands it to createResultCursor. That method decides how rows
 * become a result set and registers this provider as a listener on the cursor. Statement creation,
 * statement metadata and statement closing go to an optional parent provider first. The schema
 * helper, schema provider and ignored-type list are built from the connection properties on first
 * use and then kept.
 */
package NormeRio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public abstract class AbstractDataProvider implements CursorListener, DriverProvider
{
    /**
     * buildColumnRegistry matches this same text as a literal and skips any column that carries
     * it, so it never becomes a data column.
     */
    public static final String ROWS_NEXT_KEY = "rows@next";

    /**
     * executeQuery gives pseudoScope the same numbers: 0 for select, 1 for insert or upsert, 2 for
     * update or merge, 3 for delete and 4 for get-deleted.
     */
    public static final int OPERATION_SELECT = 0;
    public static final int OPERATION_INSERT = 1;
    public static final int OPERATION_UPDATE = 2;
    public static final int OPERATION_DELETE = 3;
    public static final int OPERATION_GET_DELETED = 4;

    public static final int FLAG_NONE = -1;
    public static final int FLAG_0X10 = 16;
    public static final int FLAG_0X100 = 256;
    public static final int FLAG_0X1000 = 4096;
    public static final int FLAG_0X10000 = 65536;
    public static final int FLAG_0X100000 = 1048576;
    public static final int FLAG_0X1000000 = 16777216;

    /**
     * Optional delegate, may be null. createStatement, getStatementMetadata and closeStatement ask
     * it first.
     */
    protected DriverProvider parent;
    protected RestConnection connection;
    /**
     * Read by almost every method for options, limits, schemas and helpers. It starts as the
     * connection's own properties and can be swapped by setConnectionProperties.
     */
    protected ConnectionProperties connectionProperties;

    static LogChannel logger = new LogChannel(1, "GenerateSchemaFiles");

    /**
     * conn must not be null, because its properties are read at once.
     */
    protected AbstractDataProvider(RestConnection conn, DriverProvider parent)
    {
        connection = conn;
        this.connectionProperties = conn.getConnectionProperties();
        this.parent = parent;
    }

    /**
     * The cast fails with a ClassCastException for any other PropertySource. Values already cached
     * from the previous properties, such as ignoredTypes and schemaProvider, stay as they were.
     */
    public void setConnectionProperties(PropertySource connectionProperties)
    {
        this.connectionProperties = (ConnectionProperties)connectionProperties;
    }

    @Override
    public DriverProvider getParent()
    {
        return parent;
    }

    @Override
    public abstract boolean isReadOnly() throws Exception;

    @Override
    public abstract void setReadOnly(boolean readOnly)
            throws Exception;

    @Override
    public abstract void open() throws Exception;

    @Override
    public abstract void close() throws Exception;

    @Override
    public abstract void validate() throws Exception;

    @Override
    public abstract int getTransactionIsolation() throws Exception;

    @Override
    public abstract void setTransactionIsolation(int level) throws Exception;

    @Override
    public abstract void refresh() throws Exception;

    @Override
    public abstract CatalogInfo[] getCatalogs() throws Exception;

    @Override
    public abstract SchemaInfo[] getSchemas(String catalog)
            throws Exception;

    @Override
    public abstract RowIdentifierInfo[] getRowIdentifiers(String catalog, String schema, String table, int scope)
            throws Exception;

    @Override
    public abstract TableInfo[] getTables(String catalog, String schema, String table, String[] types)
            throws Exception;

    @Override
    public abstract ColumnInfo[] getColumns(String catalog, String schema, String table)
            throws Exception;

    @Override
    public abstract PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table)
            throws Exception;

    @Override
    public abstract ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table)
            throws Exception;

    @Override
    public abstract ProcedureParameterInfo[] getProcedureParameters(String catalog, String schema, String table)
            throws Exception;

    /**
     * The parent gets the first chance to build the statement. A DefaultStatement over this
     * provider's properties is used when there is no parent or the parent returns null.
     */
    @Override
    public ProviderStatement createStatement(QueryRequest request)
            throws Exception
    {
        ProviderStatement s = null;
        if (this.parent != null)
        {
            s = this.parent.createStatement(request);
        }
        if (s == null)
        {
            s = new DefaultStatement(this.connectionProperties, request);
        }
        return s;
    }

    /**
     * Without a parent there is no statement metadata, and callers get null.
     */
    @Override
    public StatementMetadata getStatementMetadata(ProviderStatement statement)
            throws Exception
    {
        if (this.parent != null)
        {
            return this.parent.getStatementMetadata(statement);
        }
        return null;
    }

    @Override
    public abstract ResultCursor execute(ProviderStatement statement, ParameterList parameters, int cursorType)
            throws Exception;

    @Override
    public abstract void beginTransaction()
            throws Exception;

    @Override
    public abstract void commit()
            throws Exception;

    @Override
    public abstract void rollback()
            throws Exception;

    /**
     * For a PageEvent whose pager is present, one extra row is appended to the event's result set.
     * It holds the pager's NextPageToken, so the token travels with the data. The result set must
     * be a BaseResultSet for the cast to succeed. Any other item is ignored.
     */
    @Override
    public void handleItem(Object item)
            throws Exception
    {
        if ((item instanceof PageEvent))
        {
            PageEvent pageEvent = (PageEvent)item;
            DataPager pager = pageEvent.getPager();
            if (pager != null)
            {
                DataRow paging = Rows.create();
                paging.set("NextPageToken", pager.getNextPageToken());
                ((BaseResultSet)pageEvent.getResultSet()).addRow(paging);
            }
        }
    }

    @Override
    public void handleClientItem(ClientItem clientItem)
            throws Exception
    {
    }

    public List<DataRow> getSchemaInfo(String name, boolean useStandardDataType)
            throws Exception
    {
        Hashtable properties = new Hashtable();
        properties.put("@info", "1");

        CallRequest request = CallRequest.forPath(buildSchemaPath(name, useStandardDataType), properties);

        SchemaHelper helper = getSchemaHelper();
        RowCollector collector = new RowCollector();

        ScriptInfo context = helper.findScript((String)request.getSchema());

        if (context != null)
        {
            CallDocument source = helper.createDocument(request, collector);
            helper.runScript(source, context);
        }
        return collector.getRows();
    }

    /**
     * Delegates to runCall with no statement, request or parameters. The name is passed as the
     * schema, with pseudo scope 1 and CALL_INFO as the call type.
     */
    public List<DataRow> getTableInfo(String restName)
            throws Exception
    {
        Hashtable properties = new Hashtable();
        properties.put("@info", "1");
        return runCall(null, null, null, 0, restName, properties, 1, CallType.CALL_INFO);
    }

    public PropertySource getConnectionProperties()
    {
        return this.connectionProperties;
    }

    /**
     * Only a parent can close statements here. Without one, the call does nothing.
     */
    @Override
    public void closeStatement(ProviderStatement s)
            throws Exception
    {
        if (this.parent != null)
        {
            this.parent.closeStatement(s);
        }
    }

    /**
     * A name that already has a dot keeps its own extension. Otherwise one is added. Example:
     * location "/schemas/" and name "Tickets" become "/schemas/Tickets.rsd" when
     * useStandardDataType is true, or "/schemas/Tickets.rsb" when it is false. "Tickets.rsb" stays
     * "/schemas/Tickets.rsb".
     */
    protected String buildSchemaPath(String name, boolean useStandardDataType)
    {
        if (name.indexOf('.') >= 0)
        {
            return joinPath(this.connectionProperties.getSchemaLocation(), name);
        }
        return joinPath(this.connectionProperties.getSchemaLocation(), name) + (useStandardDataType ? ".rsd" : ".rsb");
    }

    /**
     * In pseudo scope 4 the name comes from the procedure, then from the function, then from the
     * third part the SQL text parses into. Other scopes use the query's table. An empty string
     * means no name was found.
     */
    protected static String resolveTableName(SqlQuery request, int pseudoScope)
            throws Exception
    {
        if (pseudoScope == 4)
        {
            if (request.getProcedure() != null)
            {
                return request.getProcedure().getProcedureName();
            }
            if (request.getFunction() != null)
            {
                return request.getFunction().getName();
            }
            String sql = request.getSql();
            String[] names = NameParser.parse(new NameReader(sql));
            if (names.length >= 3)
            {
                return names[2];
            }
            return "";
        }
        if (request.getTable() != null)
        {
            return request.getTable().getName();
        }
        return "";
    }

    /**
     * Built on the first filterIgnoredType call from the "ignoretypes" property, lowercased. It
     * stays empty when the property is unset or blank.
     */
    private ArrayList<String> ignoredTypes = null;

    /**
     * Returns null when restName is on the ignored list, or when the list holds "*". Otherwise
     * restName comes back unchanged. Example: ignoretypes "Tickets,Users" gives the list
     * ["tickets", "users"], and "USERS" then yields null.
     */
    protected String filterIgnoredType(String restName)
            throws ProviderException
    {
        String result = restName;
        if (this.ignoredTypes == null)
        {
            this.ignoredTypes = new ArrayList();
            String ignoreTypes = this.connectionProperties.getProperty("ignoretypes");
            if ((ignoreTypes != null) && (!ignoreTypes.equals("")))
            {
                // Lowercasing here, together with restName.toLowerCase() below, makes the
                // comparison case-insensitive.
                ignoreTypes = ignoreTypes.toLowerCase();

                try
                {
                    String[] types = Utils.split(ignoreTypes, ',');
                    for (int i = 0; i < types.length; i++)
                    {
                        this.ignoredTypes.add(types[i]);
                    }
                }
                catch (Exception e)
                {
                    // A split failure is reported as an invalid connection property, quoting the
                    // lowercased value.
                    throw Errors.create("InvalidConnectionProperty", "Incorrect value for the connection property Ignore Types. It must be a comma-separated string of types. The following value was provided: [{0}].", e, new Object[] { ignoreTypes });
                }
            }
        }
        if ((this.ignoredTypes.size() > 0) && ((this.ignoredTypes.contains("*")) || (this.ignoredTypes.contains(restName.toLowerCase()))))
        {
            result = null;
        }
        if (result == null)
        {
            result = null;
        }
        return result;
    }

    private SchemaProvider schemaProvider;

    /**
     * The provider name is resolved once and cached. When SupportsMultipleSchemas is set, the
     * built-in default name is always used. Otherwise the connection's schema is used, with the
     * default as fallback when it is null or empty.
     */
    protected SchemaProvider getSchemaProvider()
            throws ProviderException
    {
        if (this.schemaProvider == null)
        {
            String provider = "Zendesk";
            if (!this.connectionProperties.isSet(ProviderOption.SupportsMultipleSchemas))
            {
                provider = this.connectionProperties.getSchema();
                if (Utils.isNullOrEmpty(provider))
                {
                    provider = "Zendesk";
                }
            }
            this.schemaProvider = SchemaProvider.forName(provider);
        }
        return this.schemaProvider;
    }

    /**
     * Only requests of SQL type 4 or exec queries get parameters; every other request gets an
     * empty table. For the rest, the procedure is resolved to a qualified name and its input and
     * input/output parameter declarations are looked up. Each supplied parameter with both a name
     * and a value becomes one or more string-keyed entries. Parameters with a null name or value
     * are dropped.
     */
    protected Hashtable buildParams(QueryRequest request, ParameterList parameters)
            throws ProviderException
    {
        SqlQuery q = request.getQuery();
        Hashtable params = new Hashtable();
        if ((request.getSqlType() != 4) &&

                (!q.isExec())) {
            return params;
        }
        ValueConverter formatter = this.connectionProperties.getFormatter();
        ValueConverter parser = this.connectionProperties.getParser();

        String[] names = null;
        QualifiedName mName = null;
        if ((q.getProcedure() != null) || (q.getFunction() != null))
        {
            // For a procedure or function, the query's table carries the qualified name, so it
            // must not be null here.
            mName = q.getTable().getQualifiedName();
        }
        else
        {
            try
            {
                names = NameParser.parse(new NameReader(q.getSql()));
            }
            catch (Exception e)
            {
                // If the SQL text cannot be parsed into name parts, the whole SQL string is used
                // as the name.
                mName = new QualifiedName(q.getSql());
            }
            if (mName == null)
            {
                // A successful parse must yield at least three parts: catalog, schema and name.
                mName = new QualifiedName(names[0], names[1], names[2]);
            }
        }
        ProcedureParameterInfo[] parameterInfos = new ProcedureParameterInfo[0];
        MetadataTable declaredParams = new MetadataTable();
        try
        {
            parameterInfos = this.connectionProperties.getProcedureParameters(mName.getCatalog(), mName.getSchema(), mName.getName());
        }
        catch (Exception e)
        {
            // A failed lookup is reported to the connection and then treated as "no declared
            // parameters", so every value falls back to the default type and size.
            this.connectionProperties.reportError(e, 0);
        }
        // Only input (1) and input/output (2) parameters are matched against the supplied values
        for (ProcedureParameterInfo parameterInfo : parameterInfos) {
            if ((1 == parameterInfo.getParameterMode()) || (2 == parameterInfo.getParameterMode())) {
                declaredParams.addParameter(parameterInfo);
            }
        }
        for (int i = 0; (parameters != null) && (i < parameters.size()); i++)
        {
            Parameter param = parameters.get(i);
            if ((param.getName() != null) && (param.getValue() != null))
            {
                // A "#" suffix marks one element of an array parameter. The declaration is looked
                // up without it, while string values keep the full name as their key. Example:
                // "ids#2" looks up "ids".
                int pos = param.getName().indexOf('#');
                String name = pos > -1 ? param.getName().substring(0, pos) : param.getName();
                pos = declaredParams.findByName(name);
                // Defaults for a parameter with no matching declaration: type code 12 and size
                // 255.
                int type = 12;
                int size = 255;
                if (pos > -1)
                {
                    ProcedureParameterInfo parameterInfo = declaredParams.getParameter(pos);
                    type = parameterInfo.getDataType();
                    size = parameterInfo.getLength();
                }
                Object value = param.getValue();
                String valueSt = value.toString();

                if ((value instanceof String))
                {
                    // Strings declared with type codes 3, 8, 6 or 93 are parsed by type and size
                    // and then reformatted, so their text follows the connection's formatter. If
                    // parsing fails, the empty catch keeps the string as supplied.
                    if ((3 == type) || (8 == type) || (6 == type) || (93 == type)) {
                        try
                        {
                            valueSt = formatter.format(parser.parse((String)value, type, size));
                        } catch (Exception e) {}
                    } else
                    {
                        valueSt = (String)value;
                    }
                    params.put(param.getName(), valueSt);
                }
                else if ((value instanceof DataRow))
                {
                    // A row value is expanded into one entry per element, numbered from 1 and
                    // stored unformatted. Example: three array_value entries for "ids" become
                    // ids#1, ids#2 and ids#3.
                    DataRow list = (DataRow)value;
                    int len = list.getCount("array_value");
                    for (int index = 0; index < len; index++) {
                        params.put(name + '#' + (index + 1), list.getValue("array_value", index));
                    }
                }
                else
                {
                    // Any other object is turned into text by the connection's formatter.
                    valueSt = formatter.format(param.getValue());
                    params.put(param.getName(), valueSt);
                }
            }
        }
        return params;
    }

    /**
     * Maps the statement type to a pseudo scope and applies the connection's limits. It then
     * builds a pager, sliced or single, and turns it into a cursor. If any step throws after the
     * pager exists, the pager is closed before the exception is rethrown, so its resources are not
     * left open.
     */
    protected ResultCursor executeQuery(ProviderStatement statement, QueryRequest request, ParameterList parameters, int cursorType, String restName, Hashtable params)
            throws Exception
    {
        int pseudoScope = 0;
        int sqlType = request.getSqlType();
        SqlQuery q = request.getQuery();

        // Exec queries and SQL type 4 keep pseudoScope 0, the same number as a select.
        if ((sqlType != 4) &&

                (!q.isExec())) {
            if ((q.getStatementType() == StatementType.UPDATE) || (q.getStatementType() == StatementType.MERGE))
            {
                pseudoScope = 2;
            }
            else if ((q.getStatementType() == StatementType.INSERT) || (q.getStatementType() == StatementType.UPSERT))
            {
                pseudoScope = 1;
            }
            else if (q.getStatementType() == StatementType.DELETE)
            {
                pseudoScope = 3;
            }
            else if (q.getStatementType() == StatementType.GETDELETED)
            {
                pseudoScope = 4;
            }
        }
        DataPager pager = null;
        try
        {
            // Only the pagers see the limited request. createResultCursor still receives the
            // original request.
            QueryRequest limitReq = QueryUtils.applyLimits(request, this.connectionProperties.getLimits());

            // The QuerySlicer option holds a class, not an instance. A new slicer is created on
            // every call, so the class needs a public no-argument constructor.
            Class clz = (Class)this.connectionProperties.getOption(ProviderOption.QuerySlicer);
            QuerySlicer slicer = clz == null ? null : (QuerySlicer)clz.newInstance();
            if (slicer == null)
            {
                pager = createDataPager(statement, limitReq, parameters, cursorType, pseudoScope, restName, params);
            }
            else
            {
                QueryRequest[] slice = slicer.slice(this.connectionProperties, limitReq);
                // A null or empty slice result falls back to the single pager path, as if no
                // slicer were configured.
                if ((slice != null) && (slice.length > 0)) {
                    pager = new SlicedPager(this, statement, slice, parameters, cursorType, pseudoScope, restName, params);
                } else {
                    pager = createDataPager(statement, limitReq, parameters, cursorType, pseudoScope, restName, params);
                }
            }
            return createResultCursor(request, cursorType, pager);
        }
        catch (Exception e)
        {
            if (pager != null) {
                pager.close();
            }
            throw e;
        }
    }

    /**
     * Picks how rows become a result set. Local queries load straight from the pager. A
     * LastResultInfo table gives only an affected-row count. Columns reported by the pager win
     * over the query's own tree. Deletes build a select from key columns. A query with no tree and
     * no delete clause records its result and returns an empty set. Every other case ends in a
     * stream or list result set, wrapped in a cursor.
     */
    protected ResultCursor createResultCursor(QueryRequest request, int resultSetType, DataPager pager)
            throws Exception
    {
        SqlQuery q = request.getQuery();

        // Local queries are loaded eagerly through the pager and skip all of the steps below.
        if (QueryUtils.isLocalQuery(request, this.connectionProperties)) {
            LocalResultSet resultSet = new LocalResultSet(this.connectionProperties, pager, q);
            resultSet.load();
            return resultSet;
        }
        QualifiedName mname = resolveName(q, request.getSqlType());
        int affectedRows = -1;

        if (mname == null) {
            mname = new QualifiedName("DUMMY");
        }
        List items = null;
        RowStream stream = null;
        // Streaming pagers never fill items; they provide a stream only when hasStream is true.
        // Other pagers hand over their rows up front.
        if ((pager instanceof StreamingPager))
        {
            if (pager.hasStream()) {
                stream = ((StreamingPager)pager).getStream();
            }
        }
        else {
            items = pager.getRows();
        }
        // An exec result discards the rows. A table statement with a where, set or values clause
        // then starts with an affected count of 0 rather than -1.
        if (pager.getExecResult() != null)
        {
            items = new ArrayList();
            if ((q.getTable() != null) && (
                    (q.getWhereClause() != null) || (q.getSetClause() != null) || (q.getValuesClause() != null))) {
                affectedRows = 0;
            }
        }
        // Returns early for the LastResultInfo table, with a sum over earlier results.
        ListResultSet lastResult = countAffectedRows(q.getTable(), mname, request.getSchemaName());
        if (lastResult != null) {
            return lastResult;
        }
        List colInfo = pager.getColumns();

        // A leading row with "@affectedrows" is a count, not data. It is removed, and its value
        // becomes the affected count. Example: "5" gives 5, and text that cannot be parsed gives
        // -1.
        if ((items != null) && (items.size() > 0)) {
            String val = ((DataRow)items.get(0)).getString("@affectedrows");
            if (!Utils.isNullOrEmpty(val))
            {
                affectedRows = Utils.parseInt(val, -1);
                items.remove(0);
            }
        }
        QueryTree qTree = null;
        Hashtable tSchemas = null;

        boolean flexibleSchema = this.connectionProperties.getBooleanOption(ProviderOption.FlexibleSchema, false);
        ResultWorker worker;
        // Columns reported by the pager define the select list directly, in place of the query's
        // own tree.
        if ((colInfo != null) && (colInfo.size() > 0))
        {
            ColumnInfo[] columns = SchemaBuilder.toColumns(this.connectionProperties, mname.getName(), colInfo);
            qTree = SchemaBuilder.buildQueryTree(columns, mname, false, q.getTable());
            worker = new ColumnListWorker(qTree.getSelectList(), columns);
        }
        else
        {
            if (q.getQueryTree() != null)
            {
                tSchemas = this.connectionProperties.getTableSchemas(q.getTable());
                // Trees flagged for rewrite are rewritten against the cached table schemas before
                // use.
                if (q.getQueryTree().needsRewrite()) {
                    qTree = QueryRewriter.rewrite(q, tSchemas, null).getQueryTree();
                } else {
                    qTree = q.getQueryTree();
                }
            }
            else
            {
                // Delete results are described by a select over the deleted rows' keys. Key names
                // come from the first row's DELETEBY value when it is present.
                if (q.getDeleteClause() != null)
                {
                    tSchemas = this.connectionProperties.getTableSchemas(q.getTable());
                    StringBuilder selectClause = new StringBuilder();
                    String deleteBy = null;
                    // The first row may name the key columns to select for the deleted rows
                    if (items.size() > 0)
                    {
                        deleteBy = ((DataRow)items.get(0)).getString("DELETEBY");
                        if (!Utils.isNullOrEmpty(deleteBy))
                        {
                            String[] deletebys = Utils.splitList(deleteBy, true, ',');
                            for (String db : deletebys)
                            {
                                if (selectClause.length() > 0) {
                                    selectClause.append(", ");
                                }
                                // Example: DELETEBY "Id,Version" on table Tickets builds "SELECT
                                // [Id], [Version] FROM [Tickets]".
                                selectClause.append("[").append(db).append("]");
                            }
                        }
                    }
                    String tableName = mname.getName();
                    if (selectClause.length() > 0)
                    {
                        qTree = SqlQuery.parse("SELECT " + selectClause.toString() + " FROM [" + tableName + "]").getQueryTree();
                    }
                    else
                    {
                        // With no DELETEBY names, the select is built from the cached schema of
                        // the table, found under its lowercased name.
                        qTree = SchemaBuilder.buildSelect((ColumnRegistry)tSchemas.get(tableName.toLowerCase()), tableName, true, q.getTable()).getQueryTree();
                    }
                    // Delete rows may not match the declared schema, so flexible schema handling
                    // is forced on for them.
                    flexibleSchema = true;
                }
                else
                {
                    // Without a query tree there is nothing to project. The result is recorded,
                    // and an empty set that carries only the affected count is returned.
                    recordResult(mname, items, affectedRows, request.getSchemaName());
                    BaseResultSet rs = new ListResultSet(this.connectionProperties, null, null);
                    rs.setAffectedRows(affectedRows);
                    return rs;
                }
            }
            worker = new SchemaWorker(this.connectionProperties, qTree, tSchemas, flexibleSchema);
        }
        BaseResultSet returnVal;
        if (stream != null)
        {
            returnVal = new StreamResultSet(this.connectionProperties, qTree, stream);
        }
        else
        {
            ListResultSet rs = new ListResultSet(this.connectionProperties, qTree, items);
            // Full column names for joins default to off, and table-alias prefixes default to on.
            boolean useFullColumnName = this.connectionProperties.getBooleanOption(ProviderOption.ADOOpsFullColumnNameForJoins, false);

            boolean addTableAlias = this.connectionProperties.getBooleanOption(ProviderOption.ADOOpsTableAliasAsPrefix, true);
            rs.setFullColumnNames(useFullColumnName);
            rs.setTableAliasPrefix(addTableAlias);
            rs.setJoined((q.getTable() != null) && (q.getTable().isJoined()));
            returnVal = rs;
        }
        returnVal.setWorker(worker);
        returnVal.setAffectedRows(affectedRows);
        returnVal.setIgnoreTypeErrors(this.connectionProperties.getProperty("ignoretypeerrors"));
        returnVal.setSchemas(tSchemas);
        // Page caching applies only to scrollable cursors: MaxCachePageCount, default 5. Other
        // cursor types pass -1.
        int cachePages = -1;
        if (CursorTypes.isScrollable(resultSetType)) {
            cachePages = this.connectionProperties.getIntOption(ProviderOption.MaxCachePageCount, 5);
        }
        ResultCursor cursor = new CursorBuilder(this.connectionProperties, returnVal).withPager(pager, cachePages).build();
        // This provider is a CursorListener and is registered on every cursor it builds.
        cursor.addListener(this);
        return cursor;
    }

    /**
     * Only for the LastResultInfo table. Each stored result row adds its AffectedRows when that
     * value is an Integer. Otherwise it adds 1 when Success is true. Example: rows (3, –), (null,
     * true) and (null, false) sum to 4. The cursor and statement are closed in finally, even when
     * reading fails. Any other table gives null.
     */
    private ListResultSet countAffectedRows(TableRef indicator, QualifiedName mname, String schemaName)
            throws Exception
    {
        if (QueryUtils.isLastResultInfo(indicator)) {
            LocalStore localStore = this.connectionProperties.getLocalStore();
            QualifiedName localName = new QualifiedName("LastResultInfo");
            ProviderStatement stmt = null;
            ResultCursor cursor = null;
            int sum = 0;

            try
            {
                stmt = localStore.createStatement(localName);
                cursor = localStore.getProvider(localName).execute(stmt, null, 0);
                ColumnRegistry columns = new ColumnRegistry(cursor.getColumns());
                int successPos = columns.indexOf("Success", null);
                int affectedRowsPos = columns.indexOf("AffectedRows", null);
                while (cursor.next())
                {
                    Object success = null;

                    // A non-Integer placeholder, so rows from a store without an AffectedRows
                    // column fall through to the Success check.
                    Object affectedRows = new Object();
                    if (affectedRowsPos >= 0) {
                        affectedRows = cursor.getObject(affectedRowsPos, java.sql.Types.INTEGER);
                    }
                    if ((affectedRows instanceof Integer))
                    {
                        sum += ((Integer)affectedRows).intValue();
                    }
                    else if (successPos >= 0)
                    {
                        success = cursor.getObject(successPos, java.sql.Types.BOOLEAN);
                        if (((success instanceof Boolean)) &&
                                ((Boolean)success).booleanValue()) {
                            sum++;
                        }
                    }
                }
            }
            finally
            {
                if (cursor != null) {
                    cursor.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            }
            ListResultSet rs = new ListResultSet(this.connectionProperties, null, null);
            rs.setAffectedRows(sum);

            recordResult(mname, null, sum, schemaName);
            return rs;
        }
        return null;
    }

    /**
     * SQL type 4 takes the third parsed name part, other types take the query's table. When
     * neither yields a name, the result is "DUMMY", so this method never returns null.
     */
    private QualifiedName resolveName(SqlQuery q, int sqlType)
            throws Exception
    {
        if (sqlType == 4)
        {
            String sql = q.getSql();
            String[] names = NameParser.parse(new NameReader(sql));
            if (names.length >= 3) {
                return new QualifiedName(names[2]);
            }
        }
        else if (q.getTable() != null)
        {
            return q.getTable().getQualifiedName();
        }
        return new QualifiedName("DUMMY");
    }

    private void recordResult(QualifiedName mName, List<DataRow> rows, int affectedRows, String schemaName)
            throws ProviderException
    {
        // Passes the result to the connection's result recorder, which receives the name, schema,
        // rows and count.
        this.connectionProperties.getResultRecorder().record(mName, schemaName, rows, affectedRows);
    }

    /**
     * Runs one call to completion. It builds the call document and a reader through newReader,
     * which subclasses may override, then runs it. The first error collected by the runner is
     * thrown, and later ones are dropped. The rows come from the reader, not from the collector
     * passed to the document.
     */
    protected List<DataRow> runCall(ProviderStatement statement, QueryRequest request, ParameterList parameters, int cursorType, Object schema, Hashtable rSchemas, int pseudoScope, CallType callType)
            throws Exception
    {
        RowCollector out = new RowCollector();

        CallRequest callRequest = new CallRequest(statement, request, parameters, cursorType, schema, pseudoScope, callType, rSchemas);

        CallDocument doc = getSchemaHelper().createDocument(callRequest, out);

        RowReader handler = newReader(doc, schema, rSchemas);

        CallRunner runner = new CallRunner(this.connectionProperties, handler);
        runner.run();

        List errors = runner.getErrors();
        if (errors.size() > 0) {
            throw ((CallError)errors.get(0));
        }
        return handler.getRows();
    }

    /**
     * The search directory is the parent of the home path if that directory holds any .dll file.
     * Failing that, its "bin" subdirectory is used if that subdirectory holds one. Otherwise no
     * directory is passed. Any exception while probing also leaves it null instead of failing.
     */
    public static SchemaFactory createSchemaFactory(ConnectionProperties connProp)
            throws ProviderException
    {
        String userHome = null;
        try
        {
            userHome = Utils.getParentPath(connProp.getHomePath());
            if (!Utils.isNullOrEmpty(userHome)) {
                String binDir = Utils.combinePath(userHome, "bin");

                if (Utils.listFiles(userHome, "*.dll").length != 0) {
                    userHome = userHome;
                } else if ((Utils.directoryExists(binDir)) &&
                        (Utils.listFiles(binDir, "*.dll").length != 0)) {
                    userHome = binDir;
                } else {
                    userHome = null;
                }
            }
            else
            {
                userHome = null;
            }
        } catch (Exception e) {
            userHome = null;
        }
        return new SchemaFactory(null, userHome, getDefaultFactory(), 8);
    }

    /**
     * A null catalog falls back to the connection's catalog. An empty string is kept as given.
     */
    protected String defaultCatalog(String catalog)
    {
        if (catalog == null) {
            catalog = this.connectionProperties.getCatalog();
        }
        return catalog;
    }

    /**
     * A null schema falls back to the connection's schema. An empty string is kept as given.
     */
    protected String defaultSchema(String schema)
    {
        if (schema == null) {
            schema = this.connectionProperties.getSchema();
        }
        return schema;
    }

    /**
     * parent must not be null. One trailing "/" and then a trailing "db.rsc" are stripped.
     * Example: "/data/" and "Tickets" give "/data/Tickets". A child starting with "/" is appended
     * directly. An empty parent returns the child alone.
     */
    protected static String joinPath(String parent, String child)
    {
        if (parent.endsWith("/")) {
            parent = parent.substring(0, parent.length() - 1);
        }
        if (parent.endsWith("db.rsc")) {
            parent = parent.substring(0, parent.length() - "db.rsc".length());
        }
        if (child.startsWith("/")) {
            return parent + child;
        }
        if (!Utils.isNullOrEmpty(parent)) {
            return parent + "/" + child;
        }
        return child;
    }

    public static Hashtable infoProperties;

    protected static Hashtable getInfoProperties()
    {
        if (infoProperties == null)
        {
            infoProperties = new Hashtable();
            infoProperties.put("@info", "1");
        }
        return infoProperties;
    }

    // Keeps key/value pairs in a flat list; an existing key (case-insensitive) gets its value replaced
    protected static void putPair(List<String> aList, String key, String value)
    {
        // Pairs with an empty key or empty value are never stored.
        if ((Utils.isNullOrEmpty(key)) || (Utils.isNullOrEmpty(value))) {
            return;
        }
        if (aList == null) {
            aList = new ArrayList();
        }
        // On a match, the value slot right after the key is overwritten, so each key appears once.
        int idx = indexOfKey(aList, key);
        if (idx > -1)
        {
            aList.set(idx + 1, value);
        }
        else
        {
            aList.add(key);
            aList.add(value);
        }
    }

    /**
     * Only even positions are checked, since keys and values alternate. Example: for [a, 1, b, 2]
     * and key "B", the result is 2. It returns -1 when the key is absent.
     */
    protected static int indexOfKey(List<String> aList, String key)
    {
        int size = aList.size();
        for (int i = 0; i < size; i += 2)
        {
            if (key.equalsIgnoreCase((String)aList.get(i))) {
                return i;
            }
        }
        return -1;
    }

    private static FactoryDefaults getDefaultFactory()
    {
        return Defaults.getFactoryDefaults();
    }

    protected RowReader newReader(CallDocument doc, Object schema, Hashtable rSchemas)
            throws ProviderException
    {
        return new SchemaReader(getSchemaHelper(), doc, schema, rSchemas);
    }

    /**
     * UseNewHttpApi, off by default, selects the newer reader. The legacy one also receives the
     * query request.
     */
    protected RowReader newHttpReader(CallDocument doc, Object schema, QueryRequest request, Hashtable rSchemas, PartConstraints qPartConstraints)
            throws ProviderException
    {
        if (this.connectionProperties.getBooleanOption(ProviderOption.UseNewHttpApi, false)) {
            return new HttpReader(getSchemaHelper(), doc, schema, rSchemas, qPartConstraints);
        }
        return new LegacyHttpReader(getSchemaHelper(), doc, schema, rSchemas, request, qPartConstraints);
    }

    /**
     * The paging mode is resolved per request from the PagingMode option, with DEFAULT as
     * fallback. SINGLE builds its document without a row collector. BUFFERED and every other mode
     * write into a new RowCollector.
     */
    DataPager createPager(QueryRequest request, CallRequest callRequest)
            throws ProviderException
    {
        int mode = -1;

        mode = ((PagingMode)this.connectionProperties.getOptionOrDefault(ProviderOption.PagingMode, PagingMode.DEFAULT)).resolve(this.connectionProperties, request);
        CallDocument doc = null;
        DataPager pager = null;
        if (mode == PagingMode.SINGLE)
        {
            doc = getSchemaHelper().createDocument(callRequest, null);
            pager = new SinglePager(this, this.connectionProperties, doc, callRequest.getStatement(), callRequest.getRequest(), callRequest.getParameters(), callRequest.getSchema(), callRequest.getProperties());
        }
        else if (mode == PagingMode.BUFFERED)
        {
            RowCollector out = new RowCollector();
            doc = getSchemaHelper().createDocument(callRequest, out);
            pager = new BufferedPager(this, this.connectionProperties, doc, callRequest.getStatement(), callRequest.getRequest(), callRequest.getParameters(), callRequest.getSchema(), callRequest.getProperties());
        }
        else
        {
            RowCollector out = new RowCollector();
            doc = getSchemaHelper().createDocument(callRequest, out);
            pager = new StandardPager(this, this.connectionProperties, doc, callRequest.getStatement(), callRequest.getRequest(), callRequest.getParameters(), callRequest.getSchema(), callRequest.getProperties());
        }
        return pager;
    }

    /**
     * With client paging on, a query with a positive limit uses the normal pager. Without one, the
     * main pager is paired with an extra SinglePager inside a ClientPager. Parallel paging needs
     * both a positive ParallelLevel option and a ParallelLevel property above 1. Otherwise
     * createPager decides.
     */
    DataPager createDataPager(ProviderStatement statement, QueryRequest request, ParameterList parameters, int cursorType, int pseudoScope, String restName, Hashtable rSchemas)
            throws ProviderException
    {
        CallRequest callRequest = new CallRequest(statement, request, parameters, cursorType, restName, pseudoScope, CallType.CALL_TABLE_DATA, rSchemas);

        boolean useClientPaging = this.connectionProperties.isSet(ProviderOption.ClientPagingMode);
        DataPager pager = null;
        CallDocument doc = null;

        if (useClientPaging)
        {
            QueryTree qTree = request.getQuery().getQueryTree();
            if ((qTree != null) && (qTree.getLimit() > 0)) {
                pager = createPager(request, callRequest);
            } else {
                PageSource mainPager = (PageSource)createPager(request, callRequest);
                doc = getSchemaHelper().createDocument(callRequest, null);
                SinglePager countPager = new SinglePager(this, this.connectionProperties, doc, callRequest.getStatement(), callRequest.getRequest(), callRequest.getParameters(), callRequest.getSchema(), callRequest.getProperties());

                pager = new ClientPager(this.connectionProperties, mainPager, countPager);
            }
        }
        else if ((this.connectionProperties.getIntOption(ProviderOption.ParallelLevel, 0) > 0) &&
                (this.connectionProperties.getIntProperty("ParallelLevel", 0) > 1))
        {
            doc = getSchemaHelper().createDocument(callRequest, null);
            pager = new ParallelPager(this, this.connectionProperties, doc, callRequest.getStatement(), callRequest.getRequest(), callRequest.getParameters(), callRequest.getCursorType(), callRequest.getSchema(), callRequest.getProperties(), callRequest.getScope());
        }
        else
        {
            pager = createPager(request, callRequest);
        }
        return pager;
    }

    private SchemaHelper schemaHelper = null;

    /**
     * Created on first use with this provider's connection and this provider itself, then reused
     * by all later calls.
     */
    SchemaHelper getSchemaHelper()
    {
        if (this.schemaHelper == null) {
            this.schemaHelper = new SchemaHelper(this.connection, this);
        }
        return this.schemaHelper;
    }

    /**
     * First come kind-6 rows from the column metadata. Then come string columns, type 2000, with
     * ordinals counting from 0. If the first row of schemaInfo is an ObjectRow with fields, they
     * are taken from its sorted field keys. Otherwise they come from each row's value names. A
     * name with several values adds "name#" plus one numbered column per value. Example: three
     * "tag" values give tag#, tag#1, tag#2 and tag#3. In single-value mode that collapses to just
     * "tag".
     */
    private ColumnRegistry buildColumnRegistry(String catalog, String schema, String tableName, List<DataRow> schemaInfo)
            throws Exception
    {
        MetadataTable columnMetadata = this.connectionProperties.getColumnMetadata(catalog, schema, tableName);

        List colInfos = new ArrayList();
        List colNames = new ArrayList();

        if (columnMetadata.getRowCount() > 0) {
            for (int i = 0; i < columnMetadata.getRowCount(); i++)
            {
                if (columnMetadata.getKind(i) == 6)
                {
                    String columnCatalog = columnMetadata.getCatalog(i);
                    String columnSchema = columnMetadata.getSchema(i);
                    String columnTable = columnMetadata.getTableName(i);
                    String columnName = columnMetadata.getColumnName(i);
                    int type = columnMetadata.getDataType(i);
                    int ordinal = columnMetadata.getOrdinal(i);
                    String typeName = ColumnFactory.getTypeName(columnMetadata.getTypeId(i));

                    colInfos.add(ColumnFactory.create(columnCatalog, columnSchema, columnTable, columnName, type + "", ordinal, typeName, false, true, null, "", "", "", false, null, false));

                    colNames.add(columnName);
                }
            }
        }
        String catName = catalog == null ? this.connectionProperties.getCatalog() : catalog;
        String schName = schema == null ? this.connectionProperties.getSchema() : schema;

        int ind = 0;
        HashMap fields = null;
        // The cast requires the first row to be an ObjectRow whenever schemaInfo is non-empty.
        if ((schemaInfo != null) && (schemaInfo.size() > 0) && (((ObjectRow)schemaInfo.get(0)).hasFields())) {
            fields = ((ObjectRow)schemaInfo.get(0)).getFields();
        }
        if (fields != null)
        {
            KeyList fieldKeys = new KeyList(fields);
            fieldKeys.sort();
            for (int i = 0; i < fieldKeys.getCount(); i++) {
                colInfos.add(ColumnFactory.create(catName, schName, tableName, fieldKeys.getKey(i), "2000", ind++, "string", false, true, null, "", "", "", false, null, false));
            }
        }
        else
        {
            for (DataRow rowObj : schemaInfo)
            {
                String[] colNms = rowObj.getNames();
                for (int i = 0; i < colNms.length; i++)
                {
                    String baseColNm = colNms[i];
                    int len = fields == null ? rowObj.getCount(baseColNm) : 1;
                    if (this.connectionProperties.isSingleValueMode()) {
                        len = len > 0 ? 1 : 0;
                    }
                    String alColNm;
                    if (len > 1)
                    {
                        alColNm = baseColNm + '#';
                        if (!containsPrefix(colNames, alColNm))
                        {
                            colInfos.add(ColumnFactory.create(catName, schName, tableName, alColNm, "2000", ind++, "string", false, true, null, "", "", "", false, null, false));

                            colNames.add(alColNm);
                        }
                    }
                    for (int j = 0; j < len; j++)
                    {
                        String colNm;
                        if (len > 1) {
                            colNm = baseColNm + '#' + Utils.formatInt(j + 1);
                        } else {
                            colNm = baseColNm;
                        }
                        boolean isSysCol = Utils.matches(colNm, "rows@next");
                        // Names already added, checked with Utils.matches, are skipped so each
                        // column appears once across all rows.
                        if ((isSysCol) || (containsPrefix(colNames, colNm)))
                        {
                            continue;
                        }
                        colInfos.add(ColumnFactory.create(catName, schName, tableName, colNm, "2000", ind++, "string", false, true, null, "", "", "", false, null, false));

                        colNames.add(colNm);
                    }
                }
            }
        }
        return new ColumnRegistry((ColumnInfo[])colInfos.toArray(new ColumnInfo[colInfos.size()]));
    }

    /**
     * True when any collected name matches the given one according to Utils.matches.
     */
    private boolean containsPrefix(List<String> colNames, String alColNm)
    {
        for (String cn : colNames)
        {
            if (Utils.matches(cn, alColNm)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasSchemaFlag(List<DataRow> schemaInfo)
    {
        Object schemaFlag = null;
        if ((schemaInfo != null) && (schemaInfo.size() > 0))
        {
            DataRow schemaRow = (DataRow)schemaInfo.get(0);
            try
            {
                schemaFlag = schemaRow.getString("@isschema");
                return schemaFlag != null;
            }
            catch (ProviderException ignore) {}
        }
        return false;
    }

    /**
     * Every statement type except SELECT and GETDELETED counts as a write.
     */
    private static boolean isWriteRequest(QueryRequest request)
    {
        StatementType st = request.getQuery().getStatementType();
        return (st != StatementType.SELECT) && (st != StatementType.GETDELETED);
    }
}
