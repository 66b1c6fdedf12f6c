package NormeRio;

import java.util.List;

/** Rows delivered in batches; the columns apply when the rows carry no schema rows. */
interface BatchSource {
    /** The next batch, never null (empty when none is left). */
    List<DataRow> nextBatch() throws Exception;

    boolean hasMoreBatches() throws Exception;

    ColumnRegistry getColumns() throws Exception;
}
