/*
 * Runs the Zendesk operations end to end against a local HTTP server, started once for the class
 * as a separate Java process from stubs/ZendeskStub.java and its JSON data file. connect gives
 * each test a new connection with a fixed URL, user, API token and auth scheme plus any extra
 * settings, and run parses SQL and executes it through the default SchemaHelper. The expected
 * counts and ids follow from that data file. The process keeps running for the whole class, so the
 * updates made by one test stay visible to the others.
 */
package NormeRio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Zendesk operations against the stand-in (stubs/ZendeskStub.java). */
class ZendeskOperationsTest {
    static Process stub;
    static String url;

    @BeforeAll
    static void startStub() throws Exception {
        // Binding to port 0 finds a free port, which is closed again and passed to the process to
        // bind.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ZendeskStub.java", String.valueOf(port),
            "stubs/zendesk-data.json").redirectError(new File("/dev/null")).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(stub.getInputStream()));
        // Reading ready as the first output line waits out the server's start-up before any test
        // runs.
        assertEquals("ready", out.readLine());
        url = "http://127.0.0.1:" + port + "/";
    }

    @AfterAll
    static void stopStub() {
        stub.destroy();
    }

    static ConnectionHandle connect(String more) throws ConnectorException {
        String connectionString = "URL=" + url + ";User=agent@example.com;ApiToken=token123;AuthScheme=APIToken;" + more;
        return new ConnectionHandle(connectionString, new Database("Zendesk", connectionString, null));
    }

    static List<DataRecord> run(String sql, ConnectionHandle connection) throws Exception {
        return SchemaHelper.getDefault().execute(QueryNode.parse(sql), connection);
    }

    @Test
    void connectionTestLogsInAndReportsARefusedLogin() throws Exception {
        ExecutionContext context = new ExecutionContext();
        context.setAttribute("connection", connect(""));
        // Returning without an exception means the login succeeded.
        new ZendeskConnectionTest().execute(context);

        ExecutionContext refused = new ExecutionContext();
        // This handle has a wrong password, no API token, no auth scheme and no Database.
        refused.setAttribute("connection", new ConnectionHandle("URL=" + url + ";User=agent@example.com;Password=wrong", null));
        try {
            new ZendeskConnectionTest().execute(refused);
            fail("login accepted");
        } catch (ConnectorException e) {
            // The server's error text is expected as the exception message, unchanged.
            assertEquals("Couldn't authenticate you", e.getMessage());
        }
    }

    @Test
    void readerReadsEveryPageWithCustomFieldsAndDates() throws Exception {
        // With PageSize 40, 154 tickets take four pages (40+40+40+34), all joined into one list.
        List<DataRecord> rows = run("SELECT * FROM Tickets", connect("PageSize=40"));
        assertEquals(154, rows.size());
        DataRecord first = rows.get(0);
        assertEquals("1", first.get("Id"));
        // ProductArea is a custom field shown as a column, Tags joins a list with commas, and
        // DueAt is a date-time with no zone.
        assertEquals("hardware", first.get("ProductArea"));
        assertEquals("printer,fire", first.get("Tags"));
        assertEquals("2024-02-01T00:00:00", rows.get(2).get("DueAt"));
        // Ids are not contiguous: the last of the 154 rows has id 1149.
        assertEquals("1149", rows.get(153).get("Id"));
    }

    @Test
    void singleUpdatePutsTheFieldsAndCustomFields() throws Exception {
        List<DataRecord> rows = run("UPDATE Tickets SET Status = 'solved', ProductArea = 'printing' WHERE Id = 5", connect(""));
        // The first row carries the affected-row count and the second the updated ticket's fields,
        // under lower-case names.
        assertEquals("1", rows.get(0).get("@affectedrows"));
        assertEquals("solved", rows.get(1).get("status"));
        // Reading the ticket back shows that the custom field was written as well as Status.
        DataRecord ticket = run("SELECT * FROM Tickets WHERE Id = 5", connect("")).get(0);
        assertEquals("solved", ticket.get("Status"));
        assertEquals("printing", ticket.get("ProductArea"));
    }

    @Test
    void updateManySendsAllRowsInBatchesAndPollsQueuedJobs() throws Exception {
        // The 150 matching tickets with BatchSize 100 go in two batches of 100 and 50, and the
        // count covers both.
        List<DataRecord> rows = run("UPDATE Tickets SET Priority = 'high' WHERE Subject = 'Batch ticket'", connect("BatchSize=100"));
        assertEquals("150", rows.get(0).get("@affectedrows"));
        ConnectionHandle connection = connect("");
        // A fresh connection reads back all 150 tickets as high.
        ResultRows high = SchemaHelper.getDefault().query(connection, "SELECT Id FROM Tickets WHERE Priority = 'high' AND Subject = 'Batch ticket'");
        assertEquals(150, high.getRowCount());
    }

    @Test
    void rejectedUpdateGivesZendesksErrorText() throws Exception {
        try {
            run("UPDATE Tickets SET Status = 'bogus' WHERE Id = 1", connect(""));
            fail("update accepted");
        } catch (ConnectorException e) {
            assertEquals("Record validation errors", e.getMessage());
            // The HTTP status comes through as the string code 422.
            assertEquals("422", e.getCode());
        }
    }

    @Test
    void auditCursorPagesStartAfreshForEachQuery() throws Exception {
        // Two identical queries with page size 2 each return all 3 audits, so the second query
        // does not continue from where the first one's cursor ended.
        assertEquals(3, run("SELECT * FROM TicketAudits", connect("PageSize=2")).size());
        assertEquals(3, run("SELECT * FROM TicketAudits", connect("PageSize=2")).size());
    }

    @Test
    void incrementalReadSkipsDeletedTickets() throws Exception {
        // The incremental read must give the same 154 rows as the plain one, with Id 5 fourth.
        List<DataRecord> rows = run("SELECT * FROM Tickets", connect("UseIncrementalAPI=true"));
        assertEquals(154, rows.size());
        assertEquals("5", rows.get(3).get("Id"));
    }
}
