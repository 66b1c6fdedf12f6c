/*
 * Reads each Zendesk property table as a flat String array with 15 fields per property. It checks
 * the row count of each table, the type in field 2, that the default in field 3 is among the
 * comma-separated allowed values in field 4, that an AuthScheme row defaults to Basic, and that
 * each call returns a new array.
 */
package NormeRio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PropertyTablesTest {
    @Test
    void everyProviderTableReadsAsRowsOf15() {
        ConnectionPropertyProvider[] tables = { new ZendeskConnectionProperties(), new ZendeskCoreConnectionProperties(),
                new ZendeskProperties(), new ZendeskPropertyDefinitions(), new ZendeskPropertyList() };
        // Expected row counts, in the same order as the tables above.
        int[] rows = { 148, 147, 156, 148, 146 };
        for (int t = 0; t < tables.length; t++) {
            String[] m = tables[t].getPropertyMetadata();
            assertEquals(0, m.length % 15);
            assertEquals(rows[t], m.length / 15);
            boolean authScheme = false;
            for (int i = 0; i < m.length; i += 15) {
                // Field 0 is the property name, shown in the failure message.
                assertTrue(m[i + 2].matches("(?i)string|boolean|int|integer"), m[i] + " " + m[i + 2]);
                // a default lies within its allowed values
                assertTrue(m[i + 4].isEmpty() || m[i + 3].isEmpty() || ZendeskUtils.contains(m[i + 4].split(","), m[i + 3]), m[i]);
                // |= keeps the flag true once any row matches.
                authScheme |= m[i].equals("AuthScheme") && m[i + 3].equals("Basic");
            }
            assertTrue(authScheme);
        }
        // Two calls must return different arrays, so a caller that changes one cannot change the
        // other.
        assertNotSame(tables[0].getPropertyMetadata(), tables[0].getPropertyMetadata());
    }
}
