package NormeRio;

import java.util.ArrayList;
import java.util.List;

/** Test listener that records the client's events as text lines. */
class CalDavEvents implements CalDavListener {
    final List<String> details = new ArrayList<>();
    final List<String> freeBusy = new ArrayList<>();
    final List<String> headers = new ArrayList<>();
    final List<String> errors = new ArrayList<>();

    public void onFreeBusy(String fbType, String value) { freeBusy.add(fbType + " " + value); }
    public void onEventDetails(String url, String status, String etag, String data) { details.add(url + " | " + status + " | " + etag); }
    public void onError(int code, String description) { errors.add(code + " " + description); }
    public void onTransfer(int direction, long bytes, int percentDone, byte[] text) {}
    public void onConnectionStatus(String event, int code, String description) {}
    public void onConnected(int code, String description) {}
    public void onHeader(String field, String value) { headers.add(field + ": " + value); }
    public void onRedirect(String location, boolean[] accept) {}
    public void onStatus(String httpVersion, int code, String description) {}
    public void onStartTransfer(int direction) {}
    public void onEndTransfer(int direction) {}
    public void onSetCookie(String name, String value, String expires, String domain, String path, boolean secure) {}
    public void onDisconnected(int code, String description) {}
    public void onLog(int status, String outputData, String inputData) {}

    /** Starts a server process and waits until its port accepts connections. */
    static Process start(int port, String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).directory(new java.io.File(System.getProperty("user.dir")))
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        for (int i = 0; i < 150; i++) {
            try (java.net.Socket s = new java.net.Socket("127.0.0.1", port)) {
                return p;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
        p.destroy();
        throw new IllegalStateException("server did not start: " + String.join(" ", cmd));
    }

    static int freePort() throws java.io.IOException {
        try (java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }
}
