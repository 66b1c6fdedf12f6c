/*
 * Starts a Server on a free port from the bundled server.properties and runs the mariadb and
 * mariadb-admin tools against it. It checks the login path: ping, a database switch sent as
 * COM_INIT_DB, refusal of an unknown command, a wrong password and an unknown database.
 */
package NormeRio;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ServerLoginTest {
    static Server server;
    static int port;

    @BeforeAll
    static void start() throws Exception {
        try (InputStream in = Server.class.getResourceAsStream("/server.properties")) {
            Config config = new Config(in);
            // Port 0 lets the system choose a free port, which start returns.
            config.set("port", "0");
            config.set("querylog", "");
            server = new Server(config);
        }
        port = server.start();
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    // Runs a MariaDB client tool against the server and returns its output.
    static String run(String... args) throws Exception {
        // stderr is merged into the output, so the error messages the tests look for are captured.
        ProcessBuilder pb = new ProcessBuilder(args).redirectErrorStream(true);
        Process p = pb.start();
        // The output is read to its end before waitFor, so the tool cannot block on a full pipe.
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }

    @Test
    void pingAfterLogin() throws Exception {
        // mariadb-admin prints "mysqld is alive" when ping succeeds after login.
        assertTrue(run("mariadb-admin", "-h", "127.0.0.1", "-P", "" + port, "-u", "admin", "-psecret", "ping")
                .contains("mysqld is alive"));
    }

    @Test
    void initDbSwitchesDatabase() throws Exception {
        // the client sends its use command as COM_INIT_DB
        String out = run("mariadb", "-h", "127.0.0.1", "-P", "" + port, "-u", "admin", "-psecret", "-N", "-B", "--force",
                "-e", "use Zendesk; select database(); use nodb");
        assertTrue(out.startsWith("Zendesk\n") && out.contains("ERROR 1049 (42000) at line 1: Unknown database 'nodb'"), out);
    }

    @Test
    void unknownCommandIsRefused() throws Exception {
        // mariadb-admin status sends COM_STATISTICS, which the server does not know
        assertTrue(run("mariadb-admin", "-h", "127.0.0.1", "-P", "" + port, "-u", "admin", "-psecret", "status")
                .contains("Unknown command: Statistics"));
    }

    @Test
    void wrongPasswordIsRefused() throws Exception {
        // The wrong password is refused at login with 1045, before the -e text is sent.
        assertTrue(run("mariadb", "-h", "127.0.0.1", "-P", "" + port, "-u", "admin", "-pwrong", "-e", "ping")
                .contains("ERROR 1045 (28000)"));
    }

    @Test
    void unknownDatabaseIsRefused() throws Exception {
        // The database named on the command line is checked at connect, so the message has no "at
        // line" part.
        assertTrue(run("mariadb", "-h", "127.0.0.1", "-P", "" + port, "-u", "admin", "-psecret", "nodb", "-e", "ping")
                .contains("ERROR 1049 (42000): Unknown database 'nodb'"));
    }
}
