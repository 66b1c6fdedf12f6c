package NormeRio;

import java.util.ArrayList;
import java.util.List;

/** The pages of a table's rows, one operation call a page; "@isschema" rows describe columns and are kept apart. */
abstract class DataPager implements PageSource {
    protected final AbstractDataProvider provider;
    protected final CallDocument doc;
    protected final QueryRequest request;
    protected List<DataRow> rows;
    private final List<DataRow> columns = new ArrayList<DataRow>();

    DataPager(AbstractDataProvider provider, CallDocument doc, QueryRequest request) {
        this.provider = provider;
        this.doc = doc;
        this.request = request;
    }

    /** Reads the next page into getRows(); false when no page is left. LastResultInfo is local. */
    public boolean nextPage() throws Exception {
        if (!doc.hasNextPage() || QueryUtils.isLastResultInfo(request.getQuery().getTable())) {
            return false;
        }
        rows = read(doc);
        return true;
    }

    /** Runs one page of a call and gives its data rows. */
    protected List<DataRow> read(CallDocument page) throws Exception {
        SchemaHelper helper = provider.getSchemaHelper();
        helper.runScript(page, helper.scriptFor(page));
        List<DataRow> data = new ArrayList<DataRow>();
        synchronized (columns) {
            for (DataRow row : page.getPage()) {
                (row.get("@isschema") != null ? columns : data).add(row);
            }
        }
        return data;
    }

    /** The rows of the current page; the first call reads the first page. */
    public List getRows() throws Exception {
        if (rows == null && !nextPage()) {
            rows = new ArrayList<DataRow>();
        }
        return rows;
    }

    public String getNextPageToken() {
        return doc.getNextPage();
    }

    public boolean hasStream() {
        return false;
    }

    /** Operations write rows, never a single call result. */
    public Object getExecResult() {
        return null;
    }

    /** The "@isschema" rows read so far, null when there are none. */
    public List getColumns() {
        return columns.isEmpty() ? null : columns;
    }

    public void close() throws Exception {
    }
}
