/*
 * Serves the information schema as a data provider backed by an in-process connection, session,
 * metadata reader and executor chain that the constructor wires together. Metadata lookups pass
 * straight to the reader, filtered to tables or views by type. Queries on DUAL get a one-row dual
 * query; other queries are prepared on the statement wrapper and run through the delegate
 * executor. Registered tables live in a map the session shares, and provider add and remove calls
 * go to the owning registry.
 */
package NormeRio;

import java.util.Hashtable;

final class InformationSchemaProvider extends DataProvider implements MetadataSource {

  public static final String SCHEMA_NAME = "INFORMATION_SCHEMA";
  private static final String DATABASE_TYPE = "MYSQL";

  // BEGIN database handles
  private Executor delegate;
  private SessionHandler session;
  private ConnectionBase connection;
  private StatementWrapper statementWrapper;
  private final MetadataReader metadata;
  // END
  
  private final Hashtable<String, TableDefinition> tables = new Hashtable<String, TableDefinition>(); 
  private final Logger logger;
  private final ProviderRegistry owner;
  private final String catalog;

  /**
   * The name is normalized before storing, and the session holds this same map, so it sees the
   * entry under the normalized form.
   */
  public void registerTable(String name, TableDefinition td) {
    tables.put(SqlNames.normalizeName(name), td);
  }
  
  @Override
  public void addProvider(String name, DataProvider provider) {
    owner.addProvider(name, provider);
  }
  
  @Override
  public void removeProvider(String name) {
    owner.removeProvider(name);
  }
  
  public InformationSchemaProvider(Config config, ProviderRegistry owner, String catalog, Logger logger) throws Exception {
    super("ProviderBase", "database=" + SCHEMA_NAME);
    
    this.logger = logger;
    this.owner = owner;
    this.catalog = catalog;

    // Connection and session refer to each other, so the session is built with the connection and
    // then handed back to it with setSession.
    ConnectionImpl connectionImpl = new ConnectionImpl(DATABASE_TYPE);
    connection = connectionImpl;
    this.session = new SessionHandler(connection, config, owner, tables, catalog, this.logger);
    connectionImpl.setSession(session);
    
    connectionImpl.setProperty("schema", DATABASE_TYPE);
    connectionImpl.setProperty("TransportConnectOnOpen", "FALSE");
    connectionImpl.setProperty("IncludeDualTable", "TRUE");    
    // Initialization runs after the properties are set, so it sees the schema, deferred transport
    // connect and DUAL table settings.
    connectionImpl.initialize();
    
    // The reader needs the initialized connection and is then given to the session, which was
    // created before it existed.
    this.metadata = new MetadataReader(connection, null);
    session.setMetadata(metadata);
    
    // The delegate starts as the query executor and is then replaced by the wrapper around it, so
    // every later delegate call passes through the wrapper.
    delegate = new QueryExecutor(connection, session);
    statementWrapper = new StatementWrapper(connection, delegate);
    delegate = statementWrapper;
  }

  @Override
  public void open() throws Exception {

  }

  /**
   * The metadata reader is closed first, then the delegate, which is the statement wrapper.
   */
  @Override
  public void close() throws Exception {
    metadata.close();
    delegate.close();
  }

  @Override
  public void flush() throws Exception {

  }

  @Override
  public ProcedureInfo[] getProcedures() throws Exception {
    return new ProcedureInfo[0];
  }

  @Override
  public ProcedureColumnInfo[] getProcedureColumns(String procname) throws Exception {
    return new ProcedureColumnInfo[0];
  }

  @Override
  public TableInfo[] getTables(String schemaPattern, String tableNamePattern)
      throws Exception {
    return metadata.getTables(schemaPattern, tableNamePattern, null, new String[] { "TABLE" });
  }

  @Override
  public TableInfo[] getViews(String schemaPattern, String viewNamePattern)
      throws Exception {
    return metadata.getTables(schemaPattern, viewNamePattern, null, new String[]{ "VIEW" });
  }

  @Override
  public ColumnInfo[] getColumns(String schemaPattern, String tableNamePattern,
      String columnNamePattern) throws Exception {
    return metadata.getColumns(schemaPattern, tableNamePattern, columnNamePattern);
  }

  @Override
  public IndexInfo[] getIndexes(String schemaPattern, String tableNamePattern,
      String indexNamePattern) throws Exception {
    return metadata.getIndexes(schemaPattern, tableNamePattern, indexNamePattern);
  }

  @Override
  public ForeignKeyInfo[] getForeignKeys(String schemaPattern,
      String tableNamePattern) throws Exception {
    return metadata.getForeignKeys(schemaPattern, tableNamePattern, null);
  }

  @Override
  public ResultCursor executeQuery(QueryNode query, QueryOptions options, int maxrow) throws Exception {
    // queries on the DUAL table are answered directly
    if (SqlNames.namesEqual("DUAL", query.getSource().getName())) {
      DualTableQuery dual = new DualTableQuery();
      dual.setConnection((ConnectionContext) connection);
      dual.setQuery(query);
      dual.setOptions(options);
      dual.setRowCount(1);
      dual.execute();
      return dual.getResult();
    } else {
      // Each stage wraps the one before it: parser, lexer, translator, optimizer, then the plan.
      QueryParser parser = new QueryParser(null);
      QueryLexer lexer = new QueryLexer(parser);
      QueryTranslator translator = new QueryTranslator(lexer);
      QueryOptimizer optimizer = new QueryOptimizer(translator);
      QueryPlan plan = new QueryPlanImpl(optimizer);
      plan.setLogger(this.logger);
      plan.setCatalog(this.catalog);
      plan.setQuery(query);
      // The wrapper is prepared with the query before the delegate creates the statement that runs
      // it.
      statementWrapper.prepare(query, options, maxrow);

      // The log message is built only when a logger is present.
      if (logger != null) {
        logger.log(2, catalog, "The optimized query [" + StringUtils.escape(new SqlFormatter().format(query.getRoot()) + "]"));
      }
      
      // The finally block closes the statement whether execute returns or throws.
      StatementHandle stmt = delegate.createStatement(new FetchRequest(query, 1));
      try {
        return delegate.execute(stmt, options, maxrow);
      }
      finally {
        if (stmt != null)
          stmt.close();
      }
    }
    
  }

  @Override
  public int executeUpdate(QueryNode query, QueryOptions options) throws Exception {
    return 0;
  }

  @Override
  public ResultCursor executeSql(String sql, QueryOptions options) throws Exception {
    return null;
  }

  @Override
  public QueryNode rewriteQuery(QueryNode query, QueryOptions options) throws Exception {
    return query;
  }

  @Override
  public Warnings getWarnings() throws Exception {
    return null;
  }

  @Override
  public void addListener(Listener l) {
   this.connection.addListener(l);
  }

  /**
   * Returns null when the connection holds no cursor holder for the key.
   */
  @Override
  public Listener lookupCursor(LookupKey key, FunctionCall context) throws Exception {
    CursorHolder holder = this.connection.findHolder(key);
    if (holder != null)
      return holder.create(context);
    return null;
  }
}
