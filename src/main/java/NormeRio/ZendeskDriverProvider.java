package NormeRio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** The driver provider of a Zendesk connection: tables and columns from the table definitions, rows through their operations. */
class ZendeskDriverProvider extends AbstractDataProvider {
    private boolean readOnly;

    ZendeskDriverProvider(RestConnection connection) {
        super(connection, null);
        readOnly = connection.isReadOnly();
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /** With ConnectOnOpen set, opening checks the connection (ZendeskConnectionTest). */
    public void open() throws Exception {
        if (connectionProperties.getBooleanProperty("ConnectOnOpen", false)) {
            validate();
        }
    }

    /** Nothing stays open between calls. */
    public void close() {
    }

    /** Fetches one user record with the connection's credentials; a refused login throws. */
    public void validate() throws Exception {
        ExecutionContext context = new ExecutionContext();
        context.setAttribute("connection", connection);
        context.setAttribute("tables", getSchemaHelper().getTables());
        connection.copyTo(context.getOriginalParams());
        new ZendeskConnectionTest().execute(context);
    }

    /** Zendesk applies every change at once: there are no transactions. */
    public int getTransactionIsolation() {
        return java.sql.Connection.TRANSACTION_NONE;
    }

    public void setTransactionIsolation(int level) throws Exception {
        if (level != java.sql.Connection.TRANSACTION_NONE) {
            throw new UnsupportedException("Transactions are not supported.");
        }
    }

    public void beginTransaction() throws Exception {
        throw new UnsupportedException("Transactions are not supported.");
    }

    public void commit() {
    }

    public void rollback() throws Exception {
        throw new UnsupportedException("Transactions are not supported.");
    }

    /** Drops the cached metadata, so it is read again from the table definitions. */
    public void refresh() {
        TableCache.clear();
        SchemaCache.clear();
        connection.getMetadataCache().clear();
    }

    // Zendesk tables have no catalogs, schemas, keys or procedures of their own.
    public CatalogInfo[] getCatalogs() {
        return new CatalogInfo[0];
    }

    public SchemaInfo[] getSchemas(String catalog) {
        return new SchemaInfo[0];
    }

    public RowIdentifierInfo[] getRowIdentifiers(String catalog, String schema, String table, int scope) {
        return new RowIdentifierInfo[0];
    }

    public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) {
        return new PrimaryKeyInfo[0];
    }

    public ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table) {
        return new ForeignKeyInfo[0];
    }

    public ProcedureParameterInfo[] getProcedureParameters(String catalog, String schema, String name) throws Exception {
        return connectionProperties.getProcedureParameters(catalog, schema, name);
    }

    /** The tables (table null: all), cached per connection with UseNewMetadataCache, else shared. */
    public TableInfo[] getTables(String catalog, String schema, String table, String[] types) throws Exception {
        boolean own = connectionProperties.getBooleanProperty("UseNewMetadataCache", false);
        String key = "tables:" + ZendeskUtils.defaultIfEmpty(connection.getProperty("Location"), "");
        TableInfo[] tables = (TableInfo[]) (own ? connection.getMetadataCache().get(key) : TableCache.get(key));
        if (tables == null) {
            List<String> names = getSchemaHelper().getTableNames();
            tables = new TableInfo[names.size()];
            for (int i = 0; i < tables.length; i++) {
                tables[i] = new TableInfo(defaultSchema(schema), names.get(i), "TABLE");
            }
            if (own) {
                connection.getMetadataCache().put(key, tables);
            } else {
                TableCache.put(key, tables);
            }
        }
        List<TableInfo> found = new ArrayList<TableInfo>();
        for (TableInfo t : tables) {
            if (table == null || t.getName().equalsIgnoreCase(table)) {
                found.add(t);
            }
        }
        return found.toArray(new TableInfo[0]);
    }

    /** The columns of a table from its definition, kept in the shared schema cache. */
    public ColumnInfo[] getColumns(String catalog, String schema, String table) throws Exception {
        ColumnRegistry columns = SchemaCache.get(connection.getProperty("Location"), table);
        if (columns == null) {
            ScriptInfo script = getSchemaHelper().findScript(table);
            if (script == null) {
                throw new ProviderException(Messages.format("The table '{0}' does not exist.", table), null);
            }
            columns = script.getColumns();
            SchemaCache.put(connection.getProperty("Location"), table, columns);
        }
        return columns.getColumns();
    }

    /** Runs a statement of this provider, or of the local store (LastResultInfo). */
    public ResultCursor execute(ProviderStatement statement, ParameterList parameters, int cursorType) throws Exception {
        if (statement.getLocalName() != null) {
            return connectionProperties.getLocalStore().open();
        }
        QueryRequest request = statement.getRequest();
        SqlQuery query = request.getQuery();
        int scope = query.getStatementType() == StatementType.GETDELETED ? OPERATION_GET_DELETED : OPERATION_SELECT;
        String restName = filterIgnoredType(resolveTableName(query, scope));
        if (restName == null) {
            throw new ProviderException(Messages.format("The table '{0}' is of an ignored type.", resolveTableName(query, scope)), null);
        }
        if (getSchemaHelper().findScript(restName) != null) {
            getColumns(null, null, restName);
        }
        Hashtable params = buildParams(request, parameters);
        return executeQuery(statement, request, parameters, cursorType, restName, params);
    }
}
