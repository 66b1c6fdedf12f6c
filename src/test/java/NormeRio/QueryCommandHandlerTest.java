/*
 * Starts one Server from the bundled server.properties on a free port, with its query log and
 * monitor log in temporary files, and adds an in-memory database "Mem". Tests drive it through the
 * mariadb client in batch mode and check its printed output. That output covers system functions,
 * session variables, USE, statements that stop at an error, error codes, DDL and failure log
 * lines, provider rows and update counts. One test parses a CREATE DATABASE statement directly.
 * The static fields are shared by every test, and stop deletes both temporary logs.
 */
package NormeRio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Types;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class QueryCommandHandlerTest {
    static Server server;
    static int port;
    static File queryLog;
    static File monitorLog;

    @BeforeAll
    static void start() throws Exception {
        queryLog = File.createTempFile("query", ".log");
        monitorLog = File.createTempFile("monitor", ".log");
        try (InputStream in = Server.class.getResourceAsStream("/server.properties")) {
            Config config = new Config(in);
            // Port 0 lets the system choose a free port; start returns the port actually bound.
            config.set("port", "0");
            config.set("querylog", queryLog.getPath());
            config.set("monitor", monitorLog.getPath());
            server = new Server(config);
        }
        // The database is added before start, so it exists for every client connection.
        server.catalog.add(new Database("Mem", "memory", new MemoryProvider()));
        port = server.start();
    }

    // A database of one table held here: a query returns its rows, a change counts them.
    static class MemoryProvider extends DataProvider {
        /**
         * The null and the BigDecimal check how the client prints NULL and a decimal value (2.50).
         */
        final Object[][] rows = {{1, "open", null}, {2, "it's done", new BigDecimal("2.50")}};

        MemoryProvider() {
            super("Mem", "");
        }

        public ResultCursor executeQuery(QueryNode query, QueryOptions options, int maxrow) {
            return new ResultCursor() {
                // Each executeQuery returns a fresh cursor starting at -1, so the first next()
                // moves to row 0.
                int row = -1;

                public ColumnInfo[] getColumns() {
                    return new ColumnInfo[] {new ColumnInfo("id", Types.INTEGER), new ColumnInfo("status",
                        Types.VARCHAR), new ColumnInfo("price", Types.DECIMAL)};
                }

                public boolean next() {
                    // next() returns false once row reaches 2, the number of rows.
                    return ++row < rows.length;
                }

                public Object getObject(int column, int sqlType) {
                    // Columns are counted from 0. The requested sqlType is ignored and the stored
                    // object is returned as it is.
                    return rows[row][column];
                }

                public void close() {
                }
            };
        }

        public int executeUpdate(QueryNode query, QueryOptions options) {
            // Any change reports 2 affected rows, which the client prints as "2 rows affected".
            return rows.length;
        }

        public QueryNode rewriteQuery(QueryNode query, QueryOptions options) {
            // Queries pass through unchanged.
            return query;
        }

        public void open() {
        }

        public void close() {
        }

        public void flush() {
        }

        public ProcedureInfo[] getProcedures() {
            return null;
        }

        public ProcedureColumnInfo[] getProcedureColumns(String procname) {
            return null;
        }

        public TableInfo[] getTables(String schemaPattern, String tableNamePattern) {
            return null;
        }

        public TableInfo[] getViews(String schemaPattern, String viewNamePattern) {
            return null;
        }

        public ColumnInfo[] getColumns(String schemaPattern, String tableNamePattern, String columnNamePattern) {
            return null;
        }

        public IndexInfo[] getIndexes(String schemaPattern, String tableNamePattern, String indexNamePattern) {
            return null;
        }

        public ForeignKeyInfo[] getForeignKeys(String schemaPattern, String tableNamePattern) {
            return null;
        }

        public ResultCursor executeSql(String sql, QueryOptions options) {
            return null;
        }

        public Warnings getWarnings() {
            return null;
        }

        public void addListener(Listener l) {
        }

        public Listener lookupCursor(LookupKey key, FunctionCall context) {
            return null;
        }
    }

    @AfterAll
    static void stop() {
        server.stop();
        queryLog.delete();
        monitorLog.delete();
    }

    // Feeds a script to the mariadb client in batch mode (no headings) and returns what it prints.
    static String sql(String user, String script) throws Exception {
        // The password is the user name with "admin" replaced: "admin" logs in with "secret", and
        // "reader" with "reader". -N drops headings, -B prints tab-separated rows, and --force
        // keeps running after an error.
        Process p = new ProcessBuilder("mariadb", "-h", "127.0.0.1", "-P", "" + port, "-u", user, "-p" + user
                .replace("admin", "secret"), "-N", "-B", "--force").redirectErrorStream(true).start();
        // Closing stdin ends the script, so the client exits after the last statement.
        try (OutputStream out = p.getOutputStream()) {
            out.write(script.getBytes("UTF-8"));
        }
        // The output is read to its end before waitFor. The exit code is not checked, because
        // errors are checked in the text.
        String text = new String(p.getInputStream().readAllBytes(), "UTF-8");
        p.waitFor();
        return text;
    }

    @Test
    void versionCommentAtConnect() throws Exception {
        assertEquals("MySQL-protocol back end\n", sql("admin", "select @@version_comment limit 1;"));
    }

    @Test
    void systemFunctions() throws Exception {
        // Each of the six selects prints one line, in order.
        String out = sql("admin", "select version();\nselect user();\nselect database();\nselect current_user;\n"
                + "select connection_id();\nselect last_insert_id();");
        String[] lines = out.split("\n");
        assertEquals("8.0.0-back-end", lines[0]);
        assertEquals("admin", lines[1]);
        // The session has no default database, so database() prints NULL.
        assertEquals("NULL", lines[2]);
        // current_user is expected to show the host part %.
        assertEquals("admin@%", lines[3]);
        assertTrue(lines[4].matches("\\d+"), out);
        assertEquals("0", lines[5]);
    }

    @Test
    void setVariablesThenReadBack() throws Exception {
        String out = sql("admin", "set names latin1;\nselect @@character_set_results;\nset @u = 'x1';\nselect @u;\n"
                + "set wait_timeout = 100;\nselect @@session.wait_timeout;\nset no_such_var = 1;");
        assertTrue(out.startsWith("latin1\nx1\n100\n") && out.contains("ERROR 1105 (HY000) at line 7"), out);
    }

    @Test
    void useThenDatabase() throws Exception {
        // the client reads nothing after a USE inside a packet, so each USE ends its packet
        String out = sql("admin", "delimiter //\nselect user(); USE Zendesk//\nselect database()//\nselect user(); USE nodb//\n");
        assertTrue(out.startsWith("admin\nZendesk\n") && out.contains("ERROR 1049 (42000) at line 4: Unknown database 'nodb'."), out);
    }

    @Test
    void showStatusHasNoRows() throws Exception {
        // SHOW STATUS returns no rows, and -N hides the heading, so nothing is printed.
        assertEquals("", sql("admin", "show status;"));
    }

    @Test
    void multiStatementsStopAtError() throws Exception {
        // The third statement is misspelled. It fails with 1235, and database() after it never
        // runs, so no NULL appears.
        String out = sql("admin", "delimiter //\nselect version(); select user(); selec x; select database()//\n");
        assertTrue(out.startsWith("8.0.0-back-end\nadmin\n") && out.contains("ERROR 1235 (42000)"), out);
        assertTrue(!out.contains("NULL"), out);
        // A packet holding only ";" is an empty query, error 1065.
        assertTrue(sql("admin", "delimiter //\n;//\n").contains("ERROR 1065 (42000) at line 2: Query was empty"));
    }

    @Test
    void ddlGoesToMonitor() throws Exception {
        // Nothing is printed. The monitor log is expected to get a tab-separated line in which the
        // statement is reduced to "CREATE DATABASE sales".
        assertEquals("", sql("admin", "create database if not exists sales driver=zendesk;"));
        assertTrue(new String(Files.readAllBytes(monitorLog.toPath())).contains(
                "\tnull\tCREATE DATABASE sales\n"));
    }

    @Test
    void missingPrivilegeIsRefused() throws Exception {
        // The reader account lacks the privilege, so the drop is refused with 1044. The query
        // log's last line is expected to end with the database, the user, a time in ms and FAILED.
        String out = sql("reader", "drop table Zendesk.Tickets;");
        assertTrue(out.contains("ERROR 1044 (42000) at line 1: Access denied for user 'reader'@'%'"), out);
        assertTrue(new String(Files.readAllBytes(queryLog.toPath())).matches("(?s).*\tZendesk\t[^\n]*\treader\t\\d+ms\tFAILED\n"));
    }

    @Test
    void providerRowsAndUpdates() throws Exception {
        // Columns are separated by tabs. The null prints as NULL, and the BigDecimal keeps its
        // scale as 2.50.
        assertEquals("1\topen\tNULL\n2\tit's done\t2.50\n", sql("admin", "select * from Mem.Tickets;"));
        // -vvv makes the client print the "Query OK, N rows affected" line for the single -e
        // statement.
        Process p = new ProcessBuilder("mariadb", "-h", "127.0.0.1", "-P", "" + port, "-u", "admin", "-psecret", "-vvv",
                "-e", "delete from Mem.Tickets").redirectErrorStream(true).start();
        assertTrue(new String(p.getInputStream().readAllBytes()).contains("Query OK, 2 rows affected"));
    }

    @Test
    void createDatabaseOptions() throws Exception {
        CreateDatabaseStatement s = (CreateDatabaseStatement) QueryNode.parse(
                "CREATE DATABASE IF NOT EXISTS crm dbUrl = 'x', other = 2").getStatement();
        assertEquals("crm", s.getDatabaseName());
        assertTrue(s.isIfNotExists());
        assertEquals("DBURL", s.getOption(0).key);
        // findOption is expected to match "OTHER" with the option written as "other".
        assertEquals("other", s.findOption("OTHER").key);
    }
}
