package NormeRio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** Rows of a provider call as a cursor: its worker maps each row to the result columns. */
abstract class BaseResultSet implements ResultCursor {
    protected final ConnectionProperties properties;
    protected final QueryTree tree;
    protected DataPager pager;
    private final List<CursorListener> listeners = new ArrayList<CursorListener>();
    private ResultWorker worker;
    private int affectedRows = -1;
    private boolean ignoreTypeErrors;
    private Hashtable schemas;
    private DataRow current;

    BaseResultSet(ConnectionProperties properties, QueryTree tree) {
        this.properties = properties;
        this.tree = tree;
    }

    /** The next raw row, null after the last. */
    protected abstract DataRow nextRow() throws Exception;

    public abstract void addRow(DataRow row);

    void setPager(DataPager pager) {
        this.pager = pager;
    }

    public void addListener(CursorListener listener) {
        listeners.add(listener);
    }

    /** Tells the listeners that a page of this result set was read. */
    protected void firePage() throws Exception {
        for (CursorListener listener : listeners) {
            listener.handleItem(new PageEvent(pager, this));
        }
    }

    public void setAffectedRows(int count) {
        affectedRows = count;
    }

    public int getAffectedRows() {
        return affectedRows;
    }

    public void setWorker(ResultWorker worker) {
        this.worker = worker;
    }

    /** "true": a value that does not convert to its column's type reads as null. */
    public void setIgnoreTypeErrors(String value) {
        ignoreTypeErrors = ZendeskUtils.parseBoolean(value, false);
    }

    public void setSchemas(Hashtable schemas) {
        this.schemas = schemas;
    }

    /** Without a worker the result is a count: one row, AffectedRows. */
    public ColumnInfo[] getColumns() {
        return worker == null ? new ColumnInfo[] {new ColumnInfo("AffectedRows", java.sql.Types.BIGINT)} : worker.getColumns();
    }

    public boolean next() throws Exception {
        current = worker == null ? (current == null ? Rows.create() : null) : nextRow();
        return current != null;
    }

    public Object getObject(int column, int sqlType) throws Exception {
        return worker == null ? Long.valueOf(affectedRows) : worker.getValue(current, column, ignoreTypeErrors);
    }

    public void close() throws Exception {
        if (pager != null) {
            pager.close();
        }
    }
}
