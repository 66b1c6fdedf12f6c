/*
 * Runs InformationSchemaProvider against a ProviderRegistry backed by a Hashtable, with a Config
 * that defines one user. Setup registers the provider under its own schema name and a second
 * instance under "other", then adds a "user" table fed by UserAccountsQuery. The query helper
 * parses SQL, passes it through rewriteQuery and executeQuery, and renders each row as a
 * '|'-joined string. The tests then cover filtering, ordering and aggregates over SCHEMATA, TABLES
 * and COLUMNS, SHOW statements, selects without a table, and the error for an unknown table.
 */
package NormeRio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class InformationSchemaProviderTest {
    /**
     * The anonymous registry in start reads and writes this map. JUnit makes a new test instance
     * for each test by default, so each test begins with an empty map.
     */
    private final Hashtable<String, DataProvider> providers = new Hashtable<String, DataProvider>();
    private InformationSchemaProvider isp;

    @BeforeEach
    void start() throws Exception {
        ProviderRegistry registry = new ProviderRegistry() {
            public void addProvider(String name, DataProvider provider) {
                providers.put(name, provider);
            }

            public void removeProvider(String name) {
                providers.remove(name);
            }

            public String[] getProviderNames() {
                return providers.keySet().toArray(new String[0]);
            }

            public DataProvider getProvider(String name) {
                return providers.get(name);
            }
        };
        // The properties text gives the user ann the Select_priv privilege only, which the user
        // table shows as Y for Select_priv and N for Grant_priv.
        Config config = new Config(new ByteArrayInputStream(
                "user.ann=SHA1SHA1:ABC\nuser.ann.privileges=Select_priv\n".getBytes("UTF-8")));
        isp = new InformationSchemaProvider(config, registry, "def", null);
        // Registering the provider under its own name lists INFORMATION_SCHEMA in SCHEMATA beside
        // "other".
        isp.addProvider(InformationSchemaProvider.SCHEMA_NAME, isp);
        // a second database whose tables are those of another INFORMATION_SCHEMA instance
        isp.addProvider("other", new InformationSchemaProvider(config, registry, "def", null));
        // The table has three columns, which the COLUMNS and getColumns checks count.
        isp.registerTable("user", new UserAccountsQuery(new QueryContext("mysql"), config,
                new ColumnSpec[] {new ColumnSpec("User", null), new ColumnSpec("Select_priv", null), new ColumnSpec("Grant_priv", null)}));
    }

    /**
     * Every value is read with type 12, the JDBC VARCHAR code, so rows compare as text.
     */
    private List<String> rows(ResultCursor c) throws Exception {
        List<String> out = new ArrayList<String>();
        while (c.next()) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < c.getColumns().length; i++) {
                // A '|' goes before each column except the first, so three values a, b, c give
                // "a|b|c".
                b.append(i > 0 ? "|" : "").append(c.getObject(i, 12));
            }
            out.add(b.toString());
        }
        return out;
    }

    private List<String> query(String sql) throws Exception {
        QueryNode q = QueryNode.parse(sql);
        // The rewritten query is what gets executed, with maxrow 0 and no options.
        return rows(isp.executeQuery(isp.rewriteQuery(q, null), null, 0));
    }

    @Test
    void schemataTablesAndColumnsWithWhere() throws Exception {
        // ORDER BY 1 DESC sorts on SCHEMA_NAME, so "other" comes before "INFORMATION_SCHEMA".
        assertEquals("[other, INFORMATION_SCHEMA]", query("SELECT SCHEMA_NAME FROM INFORMATION_SCHEMA.SCHEMATA ORDER BY 1 DESC").toString());
        // LIKE '%A%' keeps TABLES and SCHEMATA and drops COLUMNS, which has no A. DESC then puts
        // TABLES first.
        assertEquals("[TABLES|BASE TABLE, SCHEMATA|BASE TABLE]", query("select table_name, TABLE_TYPE from information_schema.tables"
                + " where TABLE_SCHEMA = 'other' and TABLE_NAME like '%A%' ORDER BY table_name DESC").toString());
        // The filter 'user' matches the table reported as USER. ORDINAL_POSITION < 3 keeps
        // positions 1 and 2 of its three columns.
        assertEquals("[USER|1, USER|2]", query("SELECT TABLE_NAME, ORDINAL_POSITION FROM INFORMATION_SCHEMA.COLUMNS"
                + " WHERE TABLE_SCHEMA = 'INFORMATION_SCHEMA' AND TABLE_NAME = 'user' AND ORDINAL_POSITION < 3").toString());
        assertEquals("[ann|Y|N]", query("SELECT * FROM information_schema.user").toString());
        // The IN list matches TABLES and COLUMNS in "other", giving COUNT(*) 2 and one distinct
        // schema. The plain column TABLE_SCHEMA is expected to show that schema.
        assertEquals("[2|other|1]", query("SELECT COUNT(*), TABLE_SCHEMA, COUNT(DISTINCT TABLE_SCHEMA) FROM INFORMATION_SCHEMA.TABLES"
                + " WHERE TABLE_SCHEMA = 'other' AND TABLE_NAME IN ('TABLES', 'COLUMNS')").toString());
    }

    @Test
    void showStatementsRunAsInformationSchemaQueries() throws Exception {
        // toQuery("other") turns the SHOW into a query on that schema, named after it in the
        // heading Tables_in_other. Only SCHEMATA starts with S.
        SystemQueryStatement show = (SystemQueryStatement) QueryNode.parse("SHOW TABLES LIKE 'S%'").getStatement();
        ResultCursor c = isp.executeQuery(show.toQuery("other"), null, 0);
        assertEquals("Tables_in_other", c.getColumns()[0].getName());
        assertEquals("[SCHEMATA]", rows(c).toString());
        // With maxrow 1, only one of the two schemas is expected: INFORMATION_SCHEMA.
        ResultCursor dbs = isp.executeQuery(((SystemQueryStatement) QueryNode.parse("SHOW DATABASES").getStatement()).toQuery(null), null, 1);
        assertEquals("[INFORMATION_SCHEMA]", rows(dbs).toString());
        // Looking up "USER" in upper case finds the three columns registered under "user".
        assertEquals(3, isp.getColumns("INFORMATION_SCHEMA", "USER", null).length);
    }

    @Test
    void dualSelectsAndUnknownTable() throws Exception {
        QueryOptions options = new QueryOptions();
        // The option supplies the session value that @@character_set_client reads below.
        options.add(new ColumnRef("character_set_client", "utf8"));
        // Without a FROM, the select is evaluated once: ASCII('A') is 65, and COALESCE skips NULL
        // to give 'x'. The unaliased variable keeps its text as its column name.
        QueryNode q = QueryNode.parse("SELECT ASCII('A') AS a, @@character_set_client, COALESCE(NULL, 'x')");
        ResultCursor c = isp.executeQuery(q, options, 0);
        assertEquals("@@character_set_client", c.getColumns()[1].getName());
        assertEquals("[65|utf8|x]", rows(c).toString());
        // The condition 1 = 0 is false, so the cursor yields no rows.
        assertEquals("[]", query("SELECT 1 FROM DUAL WHERE 1 = 0").toString());
        try {
            query("SELECT * FROM INFORMATION_SCHEMA.NOSUCH");
            fail("an unknown table must be refused");
        } catch (java.sql.SQLException e) {
            // 1109 is the error code expected for a table the schema does not have.
            assertEquals(1109, e.getErrorCode());
        }
    }
}
