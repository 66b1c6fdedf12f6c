/*
 * End-to-end tests of the SQL server against HTTP stub processes. The BeforeAll hook launches two
 * stub JVMs, builds a server configuration with several named databases, and starts the server on
 * a free port. The databases' connection strings differ in page size, incremental mode,
 * credentials and definition locations. Most tests pipe SQL scripts into the mariadb command-line
 * client and compare its tab-separated output; a few build StatementFactory, QueryCommand or
 * RestConnection objects directly. All tests share the static fields and the stub's stored data,
 * so a value written by an UPDATE in one test is what later SELECTs read.
 */
package NormeRio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The driver chain: the server's Zendesk database through StatementFactory, the provider and its pagers to the stand-in. */
class DriverChainTest {
    /**
     * Child JVMs running the stub: stub serves the shared data file and writes its request log to
     * stubLog, while bigStub serves an enlarged copy of that data.
     */
    static Process stub, bigStub;
    /**
     * searches() scans stubLog to count search requests; resetCacheRereadsTheDefinitions appends a
     * column to the definitions file in resetLocation.
     */
    static File stubLog, resetLocation;
    /**
     * Base connection string of the Zendesk database; the other databases and the direct-object
     * tests build theirs by appending to it or replacing parts of it.
     */
    static String connectionString;
    static Server server;
    static int port;

    /**
     * Starts the stub as a single-file source program in a fresh JVM, with its stderr sent to log,
     * and blocks on its first stdout line. Requiring that line to be "ready" means the stub is
     * listening before any test connects.
     */
    static Process startStub(int port, String data, File log) throws Exception {
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ZendeskStub.java", String.valueOf(port), data)
            .redirectError(log).start();
        assertEquals("ready", new BufferedReader(new InputStreamReader(p.getInputStream())).readLine());
        return p;
    }

    static int freePort() throws Exception {
        // Binding port 0 lets the OS pick an unused port, which is released when the socket closes
        // so the stub can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** A directory with its own table definitions (Location): a Tickets table of Id and the given column. */
    static File definitions(String column) throws Exception {
        // The column text is inserted verbatim after "column ", so a caller can add further lines
        // after the column name, as perRecordUpdateSendsCustomFieldsAsCustomFields does. Id is a
        // BIGINT key mapped to the JSON field id, and rows repeat over /json/tickets.
        File dir = Files.createTempDirectory("tables").toFile();
        Files.writeString(new File(dir, SchemaHelper.FILE_NAME).toPath(),
            "[Tickets]\nselect=ZendeskTicketReader\nrepeatelementxpath=/json/tickets\ncolumn Id BIGINT key other:internalName=id\ncolumn " + column + " VARCHAR\n");
        return dir;
    }

    @BeforeAll
    static void start() throws Exception {
        int stubPort = freePort();
        stubLog = File.createTempFile("stub", ".log");
        stub = startStub(stubPort, "stubs/zendesk-data.json", stubLog);
        // 1,105 tickets: more than one page of the incremental export
        File bigData = File.createTempFile("big", ".json");
        // The replacement only takes effect if the data file contains the exact text "count": 150
        // with that spacing; otherwise bigStub serves the same data as stub.
        Files.writeString(bigData.toPath(), Files.readString(Path.of("stubs/zendesk-data.json")).replace("\"count\": 150", "\"count\": 1100"));
        int bigPort = freePort();
        // bigStub's stderr is discarded, so searches() counts only requests made to the small
        // stub.
        bigStub = startStub(bigPort, bigData.getPath(), new File("/dev/null"));
        // PageSize=7 lets the "more than 7 rows" assertion in selectAllReadsEveryPage show that
        // several pages were read.
        connectionString = "URL=http://127.0.0.1:" + stubPort + ";User=agent@example.com;ApiToken=token123;AuthScheme=APIToken;PageSize=7";
        resetLocation = definitions("Subject");
        // Starts from the bundled server.properties and overrides settings. Port 0 makes
        // server.start() bind a free port and return it.
        try (InputStream in = Server.class.getResourceAsStream("/server.properties")) {
            Config config = new Config(in);
            config.set("port", "0");
            config.set("querylog", File.createTempFile("query", ".log").getPath());
            config.set("monitor", File.createTempFile("monitor", ".log").getPath());
            config.set("database.Zendesk", connectionString);
            // Small uses a page size of 2 with the incremental API, so even the few rows in
            // specialTables span several pages.
            config.set("database.Small", connectionString.replace("PageSize=7", "PageSize=2;UseIncrementalAPI=true"));
            // Refused has a wrong token and ConnectOnOpen, so the authentication failure appears
            // when the connection opens.
            config.set("database.Refused", connectionString.replace("token123", "wrong") + ";ConnectOnOpen=true");
            // Big reaches bigStub by swapping the port number inside the URL.
            config.set("database.Big", connectionString.replace(":" + stubPort, ":" + bigPort) + ";UseIncrementalAPI=true");
            // Own, Other and Reset each get their own definitions directory. Reset uses
            // resetLocation so that a test can edit its file later.
            config.set("database.Own", connectionString + ";Location=" + definitions("Subject"));
            config.set("database.Other", connectionString + ";Location=" + definitions("Status"));
            config.set("database.Reset", connectionString + ";Location=" + resetLocation);
            server = new Server(config);
        }
        port = server.start();
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
        stub.destroy();
        bigStub.destroy();
    }

    static String sql(String script) throws Exception {
        return sql("Zendesk", script);
    }

    /**
     * Runs the mariadb client with -N (no column headers), -B (tab-separated batch output) and
     * --force (continue after an error). Stderr is merged into stdout so that error messages
     * appear in order in the returned text. Closing stdin after writing the script signals end of
     * input. All output is read before waitFor so the child cannot stall on a full pipe.
     */
    static String sql(String database, String script) throws Exception {
        Process p = new ProcessBuilder("mariadb", "-h", "127.0.0.1", "-P", "" + port, "-u", "admin", "-psecret", "-N", "-B", "--force",
            database).redirectErrorStream(true).start();
        try (OutputStream out = p.getOutputStream()) {
            out.write(script.getBytes("UTF-8"));
        }
        String text = new String(p.getInputStream().readAllBytes(), "UTF-8");
        p.waitFor();
        return text;
    }

    @Test
    void selectAllReadsEveryPage() throws Exception {
        // Each output line is one row. The COUNT(*) result must equal the number of lines, and
        // more than 7 rows means more than one page of PageSize=7 was read. rows[3], the fourth
        // row without ORDER BY, is ticket 5, whose last column prints as NULL.
        String[] rows = sql("SELECT * FROM Tickets;").split("\n");
        String count = sql("SELECT COUNT(*) FROM Tickets;").trim();
        assertEquals(Integer.parseInt(count), rows.length);
        assertTrue(rows.length > 7);
        assertEquals("5\tVPN drops\tEvery hour\topen\thigh\tproblem\t12\t10\t22\tnetwork,vpn\tnetwork\t2024-01-06 09:00:00\t2024-01-06 10:00:00\tNULL",
            rows[3]);
    }

    @Test
    void whereOrderAndCount() throws Exception {
        assertEquals("5\tVPN drops\n1\tPrinter on fire\n", sql("SELECT Id, Subject FROM Tickets WHERE Status = 'open' ORDER BY Id DESC;"));
        assertEquals("5\topen\n", sql("SELECT Id, Status FROM Tickets WHERE Id = 5;"));
        // @@version is answered with the server's own version string, without a table.
        assertEquals("8.0.0-back-end\t1\n", sql("SELECT @@version, 1;"));
        // NOT is not a key lookup (QueryCommand passes negate; server.md S13)
        assertEquals("1\n", sql("SELECT COUNT(*) FROM Tickets WHERE NOT Id = 1 AND Id < 3;"));
    }

    @Test
    void whereFiltersReadThroughSearchPages() throws Exception {
        // The difference in searches() before and after the query is the number of search pages
        // that query fetched.
        int before = searches();
        assertEquals("150\n", sql("SELECT COUNT(*) FROM Tickets WHERE Status = 'new';"));
        // 100 results, then the rest from the last row's created_at on, its repeated ticket skipped
        assertEquals(before + 2, searches());
        // Adding the CreatedAt bound narrows the 150 new tickets to 120.
        assertEquals("120\n", sql("SELECT COUNT(*) FROM Tickets WHERE Status = 'new' AND CreatedAt >= '2024-02-01 09:30:00';"));
    }

    /**
     * Counts the lines in the stub's log that contain a search.json query, one per logged search
     * request.
     */
    static int searches() throws Exception {
        int n = 0;
        for (String line : java.nio.file.Files.readAllLines(stubLog.toPath())) {
            n += line.contains("/search.json?") ? 1 : 0;
        }
        return n;
    }

    @Test
    void specialTables() throws Exception {
        // TicketAudits pages by before_cursor; Tickets through the incremental export, the deleted ticket 4 skipped
        assertEquals("43\n42\n41\n", sql("Small", "SELECT Id FROM TicketAudits;"));
        assertEquals("61\tOPS-1\n", sql("Small", "SELECT Id, IssueKey FROM JiraLinks;"));
        assertEquals("1\n2\n3\n5\n", sql("Small", "SELECT Id FROM Tickets WHERE Id < 6 ORDER BY Id;"));
    }

    @Test
    void incrementalReadGoesOnUntilEndOfStream() throws Exception {
        // two pages of the export, the ticket at the first page's end_time not repeated, the deleted one skipped
        assertEquals("1104\n", sql("Big", "SELECT COUNT(*) FROM Tickets WHERE Id > 0;"));
    }

    @Test
    void ticketTypeFilterSearchesTicketType() throws Exception {
        assertEquals("1\n", sql("SELECT Id FROM Tickets WHERE Type = 'incident';"));
    }

    @Test
    void tablesWithoutCountEndpointCountTheirRows() throws Exception {
        // The two statements in one script give two output lines: 156 rows for TicketTags, then 2
        // for TicketMetricEvents.
        assertEquals("156\n2\n", sql("SELECT COUNT(*) FROM TicketTags; SELECT COUNT(*) FROM TicketMetricEvents;"));
    }

    @Test
    void aggregateColumnIsReadPerRecordAsJson() throws Exception {
        // The Intervals value is printed as a compact JSON array of the record's interval objects.
        assertEquals("31\t[{\"start_time\":1980,\"end_time\":2460}]\n", sql("SELECT Id, Intervals FROM Schedules;"));
    }

    /** The column names DESCRIBE Tickets gives. */
    static String fields(String database) throws Exception {
        // Removes everything from each line's first tab to its end, which leaves only the column
        // name from each DESCRIBE row.
        return sql(database, "DESCRIBE Tickets;").replaceAll("\t[^\n]*", "");
    }

    @Test
    void resetCacheRereadsTheDefinitions() throws Exception {
        assertEquals("Id\nSubject\n", fields("Reset"));
        Files.writeString(new File(resetLocation, SchemaHelper.FILE_NAME).toPath(), "column Priority VARCHAR\n", StandardOpenOption.APPEND);
        // The appended Priority column is not yet visible because the definitions read by the
        // first DESCRIBE are still cached.
        assertEquals("Id\nSubject\n", fields("Reset"));
        sql("Reset", "RESET CACHE;");
        // Only after RESET CACHE does DESCRIBE read the file again and list Priority.
        assertEquals("Id\nSubject\nPriority\n", fields("Reset"));
    }

    @Test
    void eachLocationHasItsOwnColumns() throws Exception {
        assertEquals("Id\nSubject\n", fields("Own"));
        // Own and Other differ only in Location, and each shows its own second column, so
        // definitions are not shared between locations.
        assertEquals("Id\nStatus\n", fields("Other"));
    }

    @Test
    void describeMarksKeyColumns() throws Exception {
        // The DESCRIBE fields are name, type, null, key, default and extra; Id carries PRI in the
        // key field, and Subject has an empty one.
        assertTrue(sql("DESCRIBE Tickets;").startsWith("Id\tbigint\tYES\tPRI\tNULL\t\nSubject\tvarchar\tYES\t\t"));
    }

    @Test
    void perRecordUpdateUsesTheTablesPath() throws Exception {
        // The SELECT that follows in the same script already sees the name set by the update
        // matched on TimeZone.
        assertEquals("Support hours\n", sql("UPDATE Schedules SET Name = 'Support hours' WHERE TimeZone = 'Berlin'; SELECT Name FROM Schedules;"));
    }

    @Test
    void bulkJobUpdatesOnlyTheValidItems() throws Exception {
        // Zendesk refuses to update a closed ticket; the job completes for the others
        sql("UPDATE Tickets SET Status = 'closed' WHERE Id = 2;");
        // Tickets 1 and 3 become high, while ticket 2 keeps normal because its part of the job is
        // refused.
        assertEquals("1\thigh\n2\tnormal\n3\thigh\n", sql("UPDATE Tickets SET Priority = 'high' WHERE Id < 4; SELECT Id, Priority FROM Tickets WHERE Id < 4 ORDER BY Id;"));
    }

    @Test
    void refusedStatementGivesError() throws Exception {
        String out = sql("SELECT * FROM Nope;\nUPDATE Tickets SET Nope = 1 WHERE Id = 1;\nSELECT Id FROM Tickets WHERE Id = 2;");
        assertTrue(out.contains("ERROR 1105 (HY000) at line 1: The table 'Nope' does not exist."), out);
        assertTrue(out.contains("ERROR 1105 (HY000) at line 2: Unknown column [Nope] in table [Tickets]."), out);
        assertTrue(out.endsWith("\n2\n"), out);
    }

    @Test
    void openingRunsTheConnectionTest() throws Exception {
        // The wrong token fails when the connection opens, so the error is about authentication
        // rather than the missing table Nope.
        String out = sql("Refused", "SELECT * FROM Nope;");
        assertTrue(out.contains("ERROR 1105 (HY000) at line 1: Couldn't authenticate you"), out);
    }

    @Test
    void statementKinds() throws Exception {
        StatementFactory factory = new StatementFactory();
        // The handle is built with a null second argument, outside the server, and
        // IncludeDualTable=TRUE enables the DUAL case below.
        ConnectionHandle plain = new ConnectionHandle(connectionString + ";IncludeDualTable=TRUE", null);
        assertSame(SelectStatement.class, factory.createStatement(plain, 1, "SELECT * FROM Tickets").getClass());
        assertSame(UpdateStatement.class, factory.createStatement(plain, 1, "UPDATE Tickets SET Status = 'open' WHERE Id = 1").getClass());
        assertSame(NoTableStatement.class, factory.createStatement(plain, 1, "SELECT 1").getClass());
        assertSame(DualTableQuery.class, factory.createStatement(plain, 1, "SELECT 1 FROM DUAL").getClass());
        assertSame(MultiStatement.class, factory.createStatement(plain, 1, "SELECT 1; SELECT * FROM Users").getClass());
        assertSame(EmptyStatement.class, factory.createStatement(plain, 4, "{call Refresh(1)}").getClass());
        // A leading space before the call escape still gives EmptyStatement.
        assertSame(EmptyStatement.class, factory.createStatement(plain, 4, " {call Refresh(1)}").getClass());
        assertSame(CacheResetExecutor.class, factory.createStatement(plain, 1, "RESET CACHE").getClass());
        ConnectionHandle readOnly = new ConnectionHandle(connectionString + ";ReadOnly=true", null);
        assertSame(ReadOnlyStatement.class, factory.createStatement(readOnly, 1, "DROP TABLE Tickets").getClass());
        ConnectionHandle passthrough = new ConnectionHandle(connectionString + ";Passthrough=true;ParseSql=false", null);
        // With ParseSql=false the text is not parsed, so even non-SQL text gives
        // PassthroughStatement.
        assertSame(PassthroughStatement.class, factory.createStatement(passthrough, 1, "ANY TEXT").getClass());
    }

    @Test
    void resetRunsCacheResetExecutor() throws Exception {
        RestConnection connection = new RestConnection(connectionString + ";AuthScheme=OAuth;OAuthAccessToken=abc", null);
        // Loading the Tickets columns fills the schema cache, giving the RESET that follows an
        // entry to remove.
        connection.getProvider().getColumns(null, null, "Tickets");
        QueryStatement reset = new StatementFactory().createStatement(connection, 1, "RESET");
        assertEquals(0, reset.execute().updateCount);
        // Plain RESET reports 0 updated rows and empties the Tickets cache entry but keeps the
        // token, which only RESET CREDENTIALS clears.
        assertEquals(null, SchemaCache.get(null, "Tickets"));
        assertEquals("abc", connection.getProperty("OAuthAccessToken"));
        new StatementFactory().createStatement(connection, 1, "RESET CREDENTIALS").execute();
        assertEquals("", connection.getProperty("OAuthAccessToken"));
    }

    @Test
    void queryCommandLeavesNegatedFiltersAndLoadsEveryColumn() throws Exception {
        ColumnInfo status = new ColumnInfo("Status", java.sql.Types.VARCHAR);
        // Only Status is marked filterable; Subject is not.
        status.setProperty("other:filterable", "true");
        // buildStatement returns empty text, so the test only inspects the fields the command
        // collects.
        QueryCommand command = new QueryCommand() {
            public String buildStatement() {
                return "";
            }
        };
        command.setContext(new ColumnRegistry(new ColumnInfo[] {status, new ColumnInfo("Subject", java.sql.Types.VARCHAR)}));
        LookupKey update = QueryNode.parse("UPDATE Tickets SET Subject = 'a' WHERE NOT Status = 'open'").getStatement();
        // Inserts Priority, which is not in the registry, at the head of the SET list.
        update.getColumns().add(0, new ColumnSpec("Priority", null));
        command.setQuery(update);
        command.setAction(CommandAction.UPDATE);
        command.execute();
        // Only subject is collected, in lower case; neither the negated Status condition nor the
        // unregistered Priority adds a field.
        assertEquals("[subject]", command.getFieldsByName().keySet().toString());
    }

    @Test
    void perRecordUpdateSendsCustomFieldsAsCustomFields() throws Exception {
        // a Location table without update_many: one PUT per record
        String custom = connectionString + ";Location=" + definitions("ProductArea VARCHAR other:id=1001\nupdate=ZendeskBulkUpdater\ncolumn Subject");
        // The database is added to the running server's catalog during the test, and the client
        // then reaches it by name.
        server.catalog.add(new Database("PerRecord", custom, ZendeskConfig.createProvider(custom)));
        sql("PerRecord", "UPDATE Tickets SET ProductArea = 'accounts' WHERE Subject = 'Invoice copy';");
        // Reading through the Zendesk database shows the value the stub stored for ticket 3 after
        // the per-record update.
        assertEquals("accounts\n", sql("SELECT ProductArea FROM Tickets WHERE Id = 3;"));
    }
}
