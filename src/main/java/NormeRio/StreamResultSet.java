/*
 * Returns the rows of a RowStream until the stream gives null, then the rows added through addRow
 * in the order they were added, removing each one as it is read.
 */
package NormeRio;

import java.util.ArrayList;
import java.util.List;

/** The rows of a pager's stream, then any rows added. */
class StreamResultSet extends BaseResultSet {
    private final RowStream stream;
    private final List<DataRow> added = new ArrayList<DataRow>();

    StreamResultSet(ConnectionProperties properties, QueryTree tree, RowStream stream) {
        super(properties, tree);
        this.stream = stream;
    }

    public void addRow(DataRow row) {
        added.add(row);
    }

    protected DataRow nextRow() throws Exception {
        DataRow row = stream.next();
        // Added rows are reached only once the stream is exhausted.
        return row != null ? row : added.isEmpty() ? null : added.remove(0);
    }
}
