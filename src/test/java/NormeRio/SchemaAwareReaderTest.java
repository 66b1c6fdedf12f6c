/*
 * Feeds SchemaAwareReader from a BatchSource that hands out lists of DataRow in order. A row with
 * "@isschema" describes one column by name and type, "@start" begins the schema of a new result,
 * and other rows hold values keyed by column name. The tests check that one result's rows continue
 * across batches, including empty ones, and that moveToNextResult moves to the schema that
 * follows.
 */
package NormeRio;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class SchemaAwareReaderTest {
    /**
     * pairs alternates name and value, so an odd count fails on pairs[i + 1].
     */
    private static DataRow row(String... pairs) {
        DataRow r = new DataRow();
        for (int i = 0; i < pairs.length; i += 2) {
            r.put(pairs[i], pairs[i + 1]);
        }
        return r;
    }

    private static SchemaAwareReader reader(final List<List<DataRow>> batches) {
        BatchSource source = new BatchSource() {
            public List<DataRow> nextBatch() {
                // remove(0) consumes the batches in order, so the list given must be modifiable;
                // that is why the tests wrap Arrays.asList in an ArrayList.
                return batches.remove(0);
            }
            public boolean hasMoreBatches() {
                return !batches.isEmpty();
            }
            public ColumnRegistry getColumns() {
                return new ColumnRegistry();
            }
        };
        return new SchemaAwareReader(null, source, new TableReference("zd", "tickets", null));
    }

    @Test
    void resultsFollowTheirSchemaRowsAcrossBatches() throws Exception {
        // The batches hold, in order: a schema with two rows, an empty batch, one more row, and a
        // new result with its own schema and row.
        final List<List<DataRow>> batches = new ArrayList<List<DataRow>>(Arrays.asList(
                Arrays.asList(row("@isschema", "1", "@start", "1", "name", "id", "type", "int"),
                        row("@isschema", "1", "name", "subject", "type", "string"),
                        row("id", "1", "subject", "a"), row("id", "2", "subject", "b")),
                new ArrayList<DataRow>(),
                Arrays.asList(row("id", "3", "subject", "c")),
                Arrays.asList(row("@isschema", "1", "@start", "1", "name", "total", "type", "long"), row("total", "3"))));
        SchemaAwareReader r = reader(batches);
        // openCursor comes before getColumns and next, which read the first result.
        r.openCursor();
        ColumnInfo[] columns = r.getColumns();
        assertEquals("subject", columns[1].getName());
        // The schema type "int" is expected to map to Types.INTEGER.
        assertEquals(Types.INTEGER, columns[0].getType());
        StringBuilder seen = new StringBuilder();
        while (r.next()) {
            // "1a2b3c" shows that the empty batch is skipped and the third batch still belongs to
            // the first result.
            seen.append(r.getObject(0, Types.VARCHAR)).append(r.getObject(1, Types.VARCHAR));
        }
        assertEquals("1a2b3c", seen.toString());
        assertTrue(r.moveToNextResult());
        assertEquals("total", r.getColumns()[0].getName());
        assertTrue(r.next());
        // The value comes back as the string "3" even when BIGINT is asked for.
        assertEquals("3", r.getObject(0, Types.BIGINT));
        assertFalse(r.next());
        // No result follows "total", so there are no more.
        assertFalse(r.moveToNextResult());
        assertFalse(r.isEditable());
    }

    @Test
    void nextResultInTheSameBatchIsKeptWhenMoreBatchesFollow() throws Exception {
        // The second result starts in the middle of the first batch, and the next batch's row "4"
        // continues it.
        final List<List<DataRow>> batches = new ArrayList<List<DataRow>>(Arrays.asList(
                Arrays.asList(row("@isschema", "1", "@start", "1", "name", "id", "type", "int"), row("id", "1"),
                        row("@isschema", "1", "@start", "1", "name", "total", "type", "long"), row("total", "3")),
                Arrays.asList(row("total", "4"))));
        SchemaAwareReader r = reader(batches);
        r.openCursor();
        assertTrue(r.next());
        // next() stops at the second "@start" instead of reading on into the new result.
        assertFalse(r.next());
        assertTrue(r.moveToNextResult());
        assertEquals("total", r.getColumns()[0].getName());
        assertTrue(r.next());
        assertEquals("3", r.getObject(0, Types.BIGINT));
        assertTrue(r.next());
        assertEquals("4", r.getObject(0, Types.BIGINT));
    }
}
