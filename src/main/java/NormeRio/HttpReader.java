package NormeRio;

import java.util.Hashtable;
import java.util.List;

/** Reads every page of a call (its operations issue the HTTP requests). */
class HttpReader implements RowReader {
    private final SchemaHelper helper;
    private final CallDocument doc;
    private List<DataRow> rows;

    HttpReader(SchemaHelper helper, CallDocument doc, Object schema, Hashtable schemas, PartConstraints constraints) {
        this.helper = helper;
        this.doc = doc;
    }

    public List<DataRow> getRows() throws Exception {
        if (rows == null) {
            rows = helper.runAll(doc);
        }
        return rows;
    }
}
