/*
 * Hands each accepted socket to a new Session that runs on its own daemon thread. Connection
 * limits and error logging are left to the Server.
 */
package NormeRio;

import java.io.IOException;
import java.net.Socket;

/**
 * The server's TCP listener: each accepted connection gets a session on its own thread.
 */
class ServerListener extends TcpListener {
    private final Server server;

    ServerListener(Server server) {
        super(server, null);
        this.server = server;
    }

    @Override
    protected boolean handleSocket(Socket socket) {
        try {
            Thread thread = new Thread(new Session(server, socket), "session");
            thread.setDaemon(true);
            // Counted before the thread starts, so the session's own sessionEnded can never run
            // ahead of this increment.
            server.sessionStarted();
            thread.start();
            return true;
        } catch (IOException e) {
            server.logger.log(0, "Listener", "Cannot open session: " + e.getMessage());
            return false;
        }
    }

    @Override
    public void fireError(int code, String message) {
        server.logger.log(0, "Listener", message);
    }

    @Override
    protected boolean hasConnectionSlot() {
        return server.hasConnectionSlot();
    }
}
