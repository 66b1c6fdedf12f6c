/*
 * Holds table definitions and runs their operations, gathering rows page by page. Definitions come
 * from the bundled set, or from a definitions file in the connection's Location directory, which
 * is read once and kept in TableCache. execute runs the operation for a statement's table once per
 * page, passing each page a fresh ExecutionContext but the same page provider and shared state.
 * query filters and projects those rows into ResultRows. A second constructor ties an instance to
 * one RestConnection, and getTables then reads that connection's definitions; the page-by-page
 * call methods delegate to CallDocument.
 */
package NormeRio;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** The table definitions and the runner of their operations, one call per page. */
public class SchemaHelper {
    public static final String FILE_NAME = "zendesk-tables.txt";
    /**
     * Created on the first getDefault call and kept for the life of the class.
     */
    private static SchemaHelper shipped;
    private final ArrayList<ScriptInfo> tables = new ArrayList<ScriptInfo>();

    public SchemaHelper(List<ScriptInfo> definitions) {
        tables.addAll(definitions);
    }

    /** The shipped table definitions. */
    public static synchronized SchemaHelper getDefault() throws ConnectorException {
        if (shipped == null) {
            shipped = new SchemaHelper(ScriptInfo.getShipped());
        }
        return shipped;
    }

    /** The definitions in the directory a connection's Location names (kept in TableCache until RESET CACHE), if it holds them, else the shipped ones. */
    public static SchemaHelper forConnection(ConnectionHandle connection) throws ConnectorException {
        String location = connection.getProperty("Location");
        // A missing Location, or a Location without the definitions file, falls back to the
        // bundled definitions.
        if (ZendeskUtils.isEmpty(location) || !new java.io.File(ZendeskUtils.combinePath(location, FILE_NAME)).isFile()) {
            return getDefault();
        }
        // The key holds the location as given, so two spellings of the same directory are read and
        // cached separately.
        String key = "definitions:" + location;
        SchemaHelper read = (SchemaHelper) TableCache.get(key);
        if (read == null) {
            try {
                read = new SchemaHelper(ScriptInfo.read(new FileInputStream(ZendeskUtils.combinePath(location, FILE_NAME))));
            } catch (java.io.FileNotFoundException e) {
                // The file may still vanish between the isFile check and the open, and that case
                // is reported as an invalid schema.
                throw new ConnectorException("Invalid Schema", "The table definitions cannot be read: {0}", String.valueOf(e));
            }
            TableCache.put(key, read);
        }
        return read;
    }

    public ScriptInfo findScript(String tableName) {
        return ScriptInfo.find(getTables(), tableName);
    }

    public List<String> getTableNames() {
        ArrayList<String> names = new ArrayList<String>();
        for (ScriptInfo table : getTables()) {
            names.add(table.getTable().getName());
        }
        return names;
    }

    /** Runs the statement's operation page after page while a next page is asked for (provider, rows@next, before_cursor). */
    public List<DataRecord> execute(QueryNode query, ConnectionHandle connection) throws ConnectorException {
        // An unknown table fails before any operation runs.
        ScriptInfo table = findScript(query.getStatement().getTableName());
        if (table == null) {
            throw new ConnectorException("Invalid Table", "The table '{0}' does not exist.", query.getStatement().getTableName());
        }
        ParallelPageProvider pages = new ParallelPageProvider();
        // Created once for all pages, so an operation can carry values from one page to the next
        // through the SharedState attribute.
        Hashtable<String, Object> state = new Hashtable<String, Object>();
        ArrayList<DataRecord> rows = new ArrayList<DataRecord>();
        String next = null;
        do {
            ExecutionContext context = new ExecutionContext();
            context.setAttribute("connection", connection);
            context.setAttribute("query", query);
            context.setAttribute("PageProvider", pages);
            context.setAttribute("tables", getTables());
            context.setAttribute("SharedState", state);
            connection.copyTo(context.getOriginalParams());
            // Table parameters are put after the connection's properties, so on a shared key the
            // table's value wins.
            context.getOriginalParams().putAll(table.getParameters());
            if (next != null) {
                context.getOriginalParams().put("rows@next", next);
            }
            try {
                table.createOperation(query.getStatementType()).execute(context);
            } catch (OperationException e) {
                // A ConnectorException passes through unchanged; any other operation failure keeps
                // only its message.
                throw e instanceof ConnectorException ? (ConnectorException) e : new ConnectorException(e.getMessage());
            }
            List<DataRecord> page = context.getRows();
            rows.addAll(page);
            // The page provider's next value comes first; only when it gives none are the last
            // row's fields consulted.
            next = pages.nextPage();
            if (next == null && !page.isEmpty()) {
                DataRecord last = page.get(page.size() - 1);
                // The last row's rows@next is used, with before_cursor as the fallback, and an
                // empty result is turned into null so the loop stops. The loop continues for as
                // long as either source gives a value.
                next = ZendeskUtils.defaultIfEmpty(last.get("rows@next"), last.get("before_cursor"));
                next = ZendeskUtils.isEmpty(next) ? null : next;
            }
        } while (next != null);
        return rows;
    }

    /** Runs a SELECT of table columns and constants with a WHERE over the rows the table's operation reads. */
    public ResultRows query(ConnectionHandle connection, String sql) throws Exception {
        QueryNode query = QueryNode.parse(sql);
        if (query.getError() != null) {
            // A parse failure is thrown before any operation runs.
            throw query.getError();
        }
        // Every page is read before the WHERE clause is applied, so filtering happens in memory on
        // the full row list.
        List<DataRecord> records = execute(query, connection);
        NodeList<SelectExpression> items = query.getStatement().getSelectItems();
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            // Result columns are named by the SELECT items' labels, in select order.
            names[i] = items.get(i).getLabel();
        }
        EvalContext eval = new EvalContext(Registry.instance(), new ArrayList<ColumnRef>());
        // findScript cannot return null here, because execute has already thrown for an unknown
        // table.
        RowCursor cursor = new RowCursor(findScript(query.getStatement().getTableName()).getColumns().getColumns(), records);
        ArrayList<String[]> rows = new ArrayList<String[]>();
        while (cursor.next()) {
            Condition where = query.getStatement().getWhere();
            // Only a WHERE result of exactly Boolean.TRUE keeps a row; false and null both drop
            // it.
            if (where == null || Boolean.TRUE.equals(where.evaluate(eval, cursor))) {
                String[] row = new String[names.length];
                for (int i = 0; i < names.length; i++) {
                    Object value = items.get(i).getExpression().evaluate(eval, cursor);
                    // Each value becomes text through toString, and a null value stays null.
                    row[i] = value == null ? null : value.toString();
                }
                rows.add(row);
            }
        }
        return new ResultRows(names, rows);
    }

    /** The table's rows as a cursor, values as text. */
    private static class RowCursor implements ResultCursor {
        private final ColumnInfo[] columns;
        private final List<DataRecord> rows;
        /**
         * Starts before the first row, so next must be called before getObject.
         */
        private int row = -1;

        RowCursor(ColumnInfo[] columns, List<DataRecord> rows) {
            this.columns = columns;
            this.rows = rows;
        }

        public ColumnInfo[] getColumns() {
            return columns;
        }

        public boolean next() {
            return ++row < rows.size();
        }

        public Object getObject(int column, int sqlType) {
            // Gives the record's raw value under the column's name; the requested SQL type is not
            // applied.
            return rows.get(row).get(columns[column].getName());
        }

        public void close() {
        }
    }

    // Driver provider (AbstractDataProvider): the calls of one connection, page by page (CallDocument).
    private RestConnection connection;

    /**
     * Only the connection is kept; a helper built this way has an empty definitions list of its
     * own and takes its tables from getTables.
     */
    public SchemaHelper(RestConnection connection, AbstractDataProvider provider) {
        this.connection = connection;
    }

    /** The table definitions, as the operations find them (context attribute "tables"); a connection's, as forConnection reads them. */
    public List<ScriptInfo> getTables() {
        if (connection == null) {
            return tables;
        }
        try {
            // Reads the connection's definitions, or the bundled ones when its Location holds no
            // file, on each call, with TableCache sparing a re-read of the file.
            return forConnection(connection).tables;
        } catch (ConnectorException e) {
            // getTables declares no checked exception, so a read failure is rethrown unchecked
            // with the same message.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public CallDocument createDocument(CallRequest request, RowCollector out) {
        // The document is given this helper and its connection, so its pages resolve tables
        // through getTables.
        return new CallDocument(this, connection, request, out);
    }

    /** Runs the next page of the call. */
    public void runScript(CallDocument doc, ScriptInfo script) throws ConnectorException {
        doc.run(script);
    }

    /** The definition of the call's table; an unknown table throws. */
    public ScriptInfo scriptFor(CallDocument doc) throws ConnectorException {
        // String.valueOf turns a null schema into the text "null", which is then looked up like
        // any other table name.
        String name = String.valueOf(doc.getRequest().getSchema());
        ScriptInfo script = findScript(name);
        if (script == null) {
            throw new ConnectorException("Invalid Table", "The table '{0}' does not exist.", name);
        }
        return script;
    }

    /** Runs the remaining pages of the call and gives their rows. */
    public List<DataRow> runAll(CallDocument doc) throws ConnectorException {
        ArrayList<DataRow> rows = new ArrayList<DataRow>();
        // The table is resolved once, before any page runs, so an unknown table throws without
        // calling the service.
        ScriptInfo script = scriptFor(doc);
        while (doc.hasNextPage()) {
            // Each run advances the document by one page, and getPage gives that page's rows,
            // which are appended in page order.
            doc.run(script);
            rows.addAll(doc.getPage());
        }
        return rows;
    }
}
