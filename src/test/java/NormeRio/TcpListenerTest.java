/*
 * Runs a TcpListener subclass on loopback and checks starting, stopping, choosing a port and named
 * settings. Greeter writes one line to each accepted socket and collects the descriptions passed
 * to fireError, so a test can count bind failures; readLine connects as a client and reads that
 * line. Host and port are set before setListening(true) binds and starts accepting, and
 * setListening(false) stops it.
 */
package NormeRio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class TcpListenerTest {

    /** Greets each client with one line and closes. */
    static class Greeter extends TcpListener {
        final List<String> errors = new ArrayList<String>();

        Greeter() {
            super(null);
        }

        @Override
        protected boolean handleSocket(Socket socket) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write("hello\n".getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (Exception e) {
                return false;
            }
            return false;
        }

        @Override
        protected boolean hasConnectionSlot() {
            return true;
        }

        @Override
        public void fireError(int code, String description) {
            errors.add(description);
        }
    }

    private static String readLine(int port) throws Exception {
        Socket client = new Socket("127.0.0.1", port);
        try {
            return new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8)).readLine();
        } finally {
            client.close();
        }
    }

    @Test
    void acceptsOnLoopbackAndStopsCleanly() throws Exception {
        Greeter server = new Greeter();
        server.setLocalHost("127.0.0.1");
        // Port 0 lets the system pick a free port, which getLocalPort then reports.
        server.setLocalPort(0);
        server.setListening(true);
        assertTrue(server.isListening());
        int port = server.getLocalPort();
        assertTrue(port > 0);
        assertEquals("127.0.0.1", server.getLocalHost());
        assertEquals("hello", readLine(port));
        // A second client also gets the greeting, so the listener keeps accepting after the first
        // socket.
        assertEquals("hello", readLine(port));
        try {
            // The port cannot change while listening; the expected error code is 106.
            server.setLocalPort(1);
            fail("port changed while listening");
        } catch (CalDavException e) {
            assertEquals(106, e.getCode());
        }
        server.setListening(false);
        assertFalse(server.isListening());
        // Once stopped, the accept thread is cleared and the port reads 0 again.
        assertNull(server.acceptThread);
        assertEquals(0, server.getLocalPort());
    }

    @Test
    void portRangeSkipsABusyPort() throws Exception {
        // The walk goes up the range, so the busy port is the lower one.
        ServerSocket busy = new ServerSocket(0);
        ServerSocket probe = new ServerSocket(0);
        if (probe.getLocalPort() < busy.getLocalPort()) {
            ServerSocket lower = probe;
            probe = busy;
            busy = lower;
        }
        // The probe socket is closed so that its port is free when the listener tries it second.
        int free = probe.getLocalPort();
        probe.close();
        Greeter server = new Greeter();
        server.setLocalHost("127.0.0.1");
        // The range is two ports joined by a comma: binding the busy one fails and is reported
        // once through fireError, then the free one is used.
        server.setPortRange(busy.getLocalPort() + "," + free);
        try {
            server.setListening(true);
            assertEquals(free, server.getLocalPort());
            assertEquals(1, server.errors.size());
            assertTrue(server.errors.get(0).startsWith("Could not bind server socket"));
            assertEquals("hello", readLine(free));
        } finally {
            server.setListening(false);
            busy.close();
        }
    }

    @Test
    void namedSettingsAndCertificateCheck() {
        Greeter server = new Greeter();
        // config takes name=value to set a setting and a bare name to read one; BindExclusively
        // reads false after ShareLocalPort=true, and setting UseFIPSCompliantAPI returns an empty
        // string.
        server.config("ShareLocalPort=true");
        assertEquals("false", server.config("BindExclusively"));
        assertEquals("", server.config("UseFIPSCompliantAPI=true"));
        server.setSslStartMode(ControlChannel.SSL_IMPLICIT);
        try {
            // Implicit SSL with no certificate set makes setListening throw code 282, and the
            // listener stays stopped.
            server.setListening(true);
            fail("listening without a certificate");
        } catch (CalDavException e) {
            assertEquals(282, e.getCode());
        }
        assertFalse(server.isListening());
    }
}
