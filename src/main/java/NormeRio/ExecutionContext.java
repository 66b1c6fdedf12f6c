/*
 * Carries the state of one operation: named attributes, the input record that every parameter
 * getter reads, and an OutputWriter that collects output rows. fetch runs a REST function and
 * keeps the last record it returns as the result. The listener form of invoke hands each record to
 * the listener and sets it as current meanwhile. A flushRow inside the callback therefore writes
 * that record overlaid with the values set through setVariable and add. The many alias methods all
 * route to these few operations.
 */
package NormeRio;

import java.util.Hashtable;
import java.util.List;

/** Context of one Zendesk operation: inputs, attributes, output rows and REST calls. */
public class ExecutionContext {
    /**
     * Hashtable rejects null keys and null values, so calling setAttribute with either one throws
     * NullPointerException.
     */
    private final Hashtable<String, Object> attributes = new Hashtable<String, Object>();
    private final DataRecord input = new DataRecord();
    private final OutputWriter writer = new OutputWriter();
    private DataRecord current;
    private DataRecord result;

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public Object getObject(String name) {
        return getAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public DataRecord createRecord() {
        return new DataRecord();
    }

    public DataRecord getOriginalParams() {
        return input;
    }

    public String getParameter(String name) throws ConnectorException {
        return input.get(name);
    }

    public String getParam(String name) throws ConnectorException {
        return getParameter(name);
    }

    public String getSetting(String name) throws ConnectorException {
        return getParameter(name);
    }

    public String get(String name) throws ConnectorException {
        return getParameter(name);
    }

    public OutputWriter getWriter() {
        return writer;
    }

    public void setVariable(String name, String value) {
        // A null name is ignored rather than stored in the row.
        if (name != null) {
            writer.getRow().put(name, value);
        }
    }

    public void setColumnValue(String name, String value) {
        setVariable(name, value);
    }

    public void set(String name, String value) {
        setVariable(name, value);
    }

    public void add(String name, String value) {
        writer.getRow().add(name, value);
    }

    /** Writes the current row: the record being handled, overlaid with the values set. */
    public void flushRow() {
        writer.flush(current);
    }

    public void writeRow() {
        flushRow();
    }

    public void flush() {
        flushRow();
    }

    public List<DataRecord> getRows() {
        return writer.getRows();
    }

    /** The last record of the last reply. */
    public DataRecord getResult() {
        return result;
    }

    public DataRecord[] fetch(RestRequestFunction function, DataRecord params) throws ConnectorException {
        // Set before the call, so a function that throws leaves an empty record rather than the
        // previous call's result.
        result = new DataRecord(); // a failed call leaves an empty result
        DataRecord[] records = function.run(params);
        // Zero records also leave the empty record; otherwise the last record wins, so three
        // records give records[2].
        if (records.length > 0) {
            result = records[records.length - 1];
        }
        return records;
    }

    public void invoke(RestRequestFunction function, DataRecord params) throws ConnectorException {
        fetch(function, params);
    }

    public void invoke(RestRequestFunction function, DataRecord params, RecordListener listener)
        throws ConnectorException {
        DataRecord[] records = fetch(function, params);
        try {
            for (DataRecord record : records) {
                // current is set before onRecord, so flushRow calls inside the listener pair their
                // output with this record.
                current = record;
                listener.onRecord(record);
            }
        } finally {
            // Clearing current in finally means that neither a listener's exception nor a flush
            // after the loop sees a stale record.
            current = null;
        }
    }

    public void execute(RestRequestFunction function, DataRecord params, RecordListener listener)
        throws ConnectorException {
        invoke(function, params, listener);
    }

    public void sendRequest(RestRequestFunction function, DataRecord params, RecordListener listener)
        throws ConnectorException {
        invoke(function, params, listener);
    }
}
