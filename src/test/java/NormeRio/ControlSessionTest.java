package NormeRio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ControlSessionTest {

    /** Records the status codes it is given. */
    static class StatusLog implements ControlListener {
        final List<String> status = new ArrayList<String>();

        public void onStatus(int code, String value) {
            status.add(code + " " + value);
        }

        public void onEvent(int event, String param) {
        }

        public void onCommand(String instanceId, int channel, String cmd) {
        }

        public void onData(byte[] data, boolean first) {
        }

        public void onReset(int reset, String privateKey) {
        }

        public void onDisconnected() {
        }

        public void onTransaction(String transactionId) {
        }

        public void onServerKey(byte[] serverKey, String host, String user, String password, boolean[] flags) {
        }
    }

    static class Endpoint extends ChannelSession {
        final List<String> messages = new ArrayList<String>();

        Endpoint(int port) {
            super("127.0.0.1", port, "a", 1, "key1");
        }

        @Override
        public synchronized void onMessage(byte[] message, String instanceId, int channel) {
            messages.add(instanceId + ":" + channel + ":" + new String(message));
        }
    }

    private static void expectControl(DataInputStream in, boolean on) throws Exception {
        assertEquals(0x3c, in.read());
        assertEquals(on, in.readBoolean());
        assertEquals("key1", in.readUTF());
    }

    private static void expectFrame(DataInputStream in, String payload) throws Exception {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        assertEquals(payload, new String(b));
    }

    @Test
    void framesGoOutAndComeBackWhole() throws Exception {
        ServerSocket peer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Endpoint endpoint = new Endpoint(peer.getLocalPort());
        StatusLog listener = new StatusLog();
        ControlSession session = new ControlSession(listener, null, endpoint);
        session.writeBytes("hello".getBytes(), 5);
        Socket s = peer.accept();
        DataInputStream in = new DataInputStream(s.getInputStream());
        expectControl(in, true);
        expectFrame(in, "hello");

        endpoint.instanceId = "b";
        session.writeBytes("xy".getBytes(), 2);
        expectControl(in, false);
        expectControl(in, true);
        expectFrame(in, "xy");

        // Two frames in three chunks: a split header, then the rest of both.
        OutputStream out = s.getOutputStream();
        byte[] wire = {0, 0, 0, 3, 'a', 'b', 'c', 0, 0, 0, 5, 'd', 'e', 'f', 'g', 'h'};
        int[] cuts = {0, 2, 9, wire.length};
        for (int i = 0; i + 1 < cuts.length; i++) {
            out.write(wire, cuts[i], cuts[i + 1] - cuts[i]);
            out.flush();
            Thread.sleep(50);
        }
        for (int i = 0; i < 100 && endpoint.messages.size() < 2; i++) {
            Thread.sleep(20);
        }
        assertEquals("[b:1:abc, b:1:defgh]", endpoint.messages.toString());

        session.setActive(true);
        try {
            session.setActive(true);
            fail("activated twice");
        } catch (CalDavException e) {
            assertEquals(104, e.getCode());
        }
        session.setActive(false);
        session.flush();
        expectControl(in, false);

        session.onError(new CalDavException(7, "boom"));
        assertEquals("[7 boom]", listener.status.toString());
        session.closeConnection();
        assertEquals(-1, in.read());
        s.close();
        peer.close();
    }
}
