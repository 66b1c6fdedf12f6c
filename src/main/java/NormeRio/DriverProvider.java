/*
 * Declares what a driver-level provider must offer: opening, closing and validating the
 * connection, read-only and isolation settings, catalog metadata lookups, explicit transactions,
 * and statement handling. A ProviderStatement returned by createStatement is the handle later
 * passed to getStatementMetadata, execute and closeStatement. getParent links a provider to
 * another one.
 */
package NormeRio;

/** A driver-level provider: metadata, statements and their execution on one connection. */
interface DriverProvider {
    DriverProvider getParent();

    boolean isReadOnly() throws Exception;

    void setReadOnly(boolean readOnly) throws Exception;

    void open() throws Exception;

    void close() throws Exception;

    void validate() throws Exception;

    int getTransactionIsolation() throws Exception;

    void setTransactionIsolation(int level) throws Exception;

    void refresh() throws Exception;

    CatalogInfo[] getCatalogs() throws Exception;

    SchemaInfo[] getSchemas(String catalog) throws Exception;

    RowIdentifierInfo[] getRowIdentifiers(String catalog, String schema, String table, int scope) throws Exception;

    TableInfo[] getTables(String catalog, String schema, String table, String[] types) throws Exception;

    ColumnInfo[] getColumns(String catalog, String schema, String table) throws Exception;

    PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception;

    ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table) throws Exception;

    ProcedureParameterInfo[] getProcedureParameters(String catalog, String schema, String table) throws Exception;

    ProviderStatement createStatement(QueryRequest request) throws Exception;

    StatementMetadata getStatementMetadata(ProviderStatement statement) throws Exception;

    /**
     * Runs a statement obtained from createStatement with the given parameter values and returns
     * its rows as a cursor.
     */
    ResultCursor execute(ProviderStatement statement, ParameterList parameters, int cursorType) throws Exception;

    void beginTransaction() throws Exception;

    void commit() throws Exception;

    void rollback() throws Exception;

    void closeStatement(ProviderStatement statement) throws Exception;
}
