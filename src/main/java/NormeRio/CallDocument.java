/*
 * Runs one table operation page by page. Each run builds an ExecutionContext from the connection,
 * the query, the shared page provider and state, and the script and request parameters, then
 * executes the script's operation and turns its records into DataRows. The next-page token comes
 * first from the page provider, then from the last row; null means no further page. hasNextPage is
 * true before the first run, and afterwards only while a token is held. startAt sets the token for
 * the next run, and the state table and page provider persist across runs.
 */
package NormeRio;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/** One call of a table's operation across its pages: the next page asked for (queued, or rows@next / before_cursor of the last row). */
class CallDocument {
    private final CallRequest request;
    private final RowCollector collector;
    private final SchemaHelper helper;
    private final RestConnection connection;
    private final ParallelPageProvider pages = new ParallelPageProvider();
    private final Hashtable<String, Object> state = new Hashtable<String, Object>();
    private List<DataRow> page = new ArrayList<DataRow>();
    private boolean started;
    private String next;

    CallDocument(SchemaHelper helper, RestConnection connection, CallRequest request, RowCollector collector) {
        this.helper = helper;
        this.connection = connection;
        this.request = request;
        this.collector = collector;
    }

    public CallRequest getRequest() {
        return request;
    }

    public boolean hasNextPage() {
        return !started || next != null;
    }

    public String getNextPage() {
        return next;
    }

    public ParallelPageProvider getPageProvider() {
        return pages;
    }

    /** The next call reads the page this spec names (rows@next). */
    public void startAt(String spec) {
        next = spec;
    }

    /** The rows of the page read last. */
    public List<DataRow> getPage() {
        return page;
    }

    /** Runs the operation for the next page. */
    void run(ScriptInfo script) throws ConnectorException {
        QueryNode query = request.getRequest() == null ? null : request.getRequest().getQuery().getNode();
        ExecutionContext context = new ExecutionContext();
        context.setAttribute("connection", connection);
        if (query != null) {
            context.setAttribute("query", query);
        }
        context.setAttribute("PageProvider", pages);
        context.setAttribute("tables", helper.getTables());
        context.setAttribute("SharedState", state);
        // Parameters are layered in order: connection values, then script parameters, then request
        // properties as strings, then the rows@next token, with later entries replacing earlier
        // ones of the same name.
        connection.copyTo(context.getOriginalParams());
        context.getOriginalParams().putAll(script.getParameters());
        for (Enumeration e = request.getProperties().keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            context.getOriginalParams().put(name, String.valueOf(request.getProperties().get(name)));
        }
        if (next != null) {
            context.getOriginalParams().put(AbstractDataProvider.ROWS_NEXT_KEY, next);
        }
        // Without a query the operation runs as a SELECT.
        StatementType type = query == null ? StatementType.SELECT : query.getStatementType();
        try {
            script.createOperation(type).execute(context);
        } catch (OperationException e) {
            // An OperationException that is not already a ConnectorException is rewrapped with
            // only its message.
            throw e instanceof ConnectorException ? (ConnectorException) e : new ConnectorException(e.getMessage());
        }
        // This is set only after a successful execute, so a failed first run leaves hasNextPage
        // true and the old page in place.
        started = true;
        page = new ArrayList<DataRow>();
        for (DataRecord record : context.getRows()) {
            DataRow row = new DataRow(record);
            page.add(row);
            // Each row also goes to the collector when one was given, so the collector accumulates
            // rows across pages.
            if (collector != null) {
                collector.add(row);
            }
        }
        next = pages.nextPage();
        if (next == null && !page.isEmpty()) {
            DataRow last = page.get(page.size() - 1);
            // Uses the last row's rows@next, or before_cursor when that is empty; if both are
            // empty the token becomes null and paging ends.
            next = ZendeskUtils.defaultIfEmpty(last.get(AbstractDataProvider.ROWS_NEXT_KEY), last.get("before_cursor"));
            next = ZendeskUtils.isEmpty(next) ? null : next;
        }
    }
}
