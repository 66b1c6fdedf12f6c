/*
 * Runs one client connection of the MySQL client/server protocol on its own thread. run binds the
 * session to the thread, performs the handshake and login, and then loops reading command packets
 * and writing each handler's result until closed is set. readPacket and writePacket share the
 * sequence field: every read sets the next outgoing number, and every write advances it. On any
 * exit the socket is closed and the server's session count goes down.
 */
package NormeRio;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One client connection: handshake v10, mysql_native_password login, then the command loop.
 */
class Session implements Runnable {
    /**
     * Source of connection ids shared by all sessions, so the first session gets "1".
     */
    private static final AtomicInteger ids = new AtomicInteger();
    /**
     * Lets code on a connection thread, such as Server.getVariables, find its session without
     * holding a reference.
     */
    private static final ThreadLocal<Session> current = new ThreadLocal<Session>();
    private static final String AUTH_PLUGIN = "mysql_native_password";
    // LONG_PASSWORD, LONG_FLAG, CONNECT_WITH_DB, PROTOCOL_41, TRANSACTIONS, SECURE_CONNECTION,
    // MULTI_STATEMENTS, MULTI_RESULTS, PLUGIN_AUTH, PLUGIN_AUTH_LENENC_CLIENT_DATA
    private static final int CAPABILITIES = 0x1 | 0x4 | 0x8 | 0x200 | 0x2000 | 0x8000 | 0x10000 | 0x20000
            | 0x80000 | 0x200000;

    private final Server server;
    private final Socket socket;
    private final InputStream in;
    private final OutputStream out;
    private final String threadId = "" + ids.incrementAndGet();
    private final SessionState state = new SessionState();
    final VariableScope userVariables = new VariableScope(true);
    /**
     * Sequence number of the next packet written; readPacket resets it to the received number plus
     * one.
     */
    private int sequence;
    private boolean closed;

    Session(Server server, Socket socket) throws IOException {
        this.server = server;
        this.socket = socket;
        this.in = new BufferedInputStream(socket.getInputStream());
        this.out = new BufferedOutputStream(socket.getOutputStream());
    }

    public String getThreadId() {
        return threadId;
    }

    public Server getServer() {
        return server;
    }

    public SessionState getState() {
        return state;
    }

    public int fetchSize() {
        return server.fetchSize;
    }

    public boolean hasDatabase(String name) {
        return server.catalog.get(name) != null;
    }

    public String getDefaultDatabase() {
        return state.database == null ? null : state.database.getName();
    }

    public QueryLog getQueryLog() {
        return server.queryLog;
    }

    /** The session of the calling connection thread, or null. */
    static Session current() {
        return current.get();
    }

    /**
     * For example, statusFlags(true) is 0x000A and statusFlags(false) is 0x0002.
     */
    static int statusFlags(boolean more) {
        // SERVER_STATUS_AUTOCOMMIT, plus SERVER_MORE_RESULTS_EXISTS
        return more ? 0x0002 | 0x0008 : 0x0002;
    }

    @Override
    public void run() {
        // Set before login, so any code on this thread can reach the session through current().
        current.set(this);
        try {
            if (login()) {
                commandLoop();
            }
        } catch (IOException e) {
            server.logger.log(2, threadId, "Connection closed: " + e.getMessage());
        } catch (Exception e) {
            server.logger.log(0, threadId, "Session failed: " + e);
        } finally {
            // Runs after a finished loop, a refused login and an error alike, releasing the slot
            // the listener counted.
            close();
            new QueryTracker(threadId).track(null);
            server.sessionEnded();
        }
    }

    private void commandLoop() throws Exception {
        DefaultCommandHandler defaultHandler = new DefaultCommandHandler();
        defaultHandler.session = this;
        defaultHandler.logger = server.logger;
        while (!closed) {
            byte[] payload = readPacket();
            CommandPacket packet = new CommandPacket(payload);
            server.logger.log(2, threadId, CommandPacket.getCommandName(packet.getCommand()));
            // One default handler serves every command except COM_QUERY, which gets a fresh
            // QueryCommandHandler each time.
            CommandHandlerBase handler = defaultHandler;
            if (packet.getCommand() == CommandPacket.COM_QUERY) {
                handler = new QueryCommandHandler(this, server.logger);
            }
            Result result;
            try {
                result = handler.execute(packet);
            } catch (SQLException e) {
                // parser and engine errors carry their MySQL code and SQLSTATE
                server.logger.log(0, threadId, "Command failed: " + e);
                String state = e.getSQLState() == null ? "HY000" : e.getSQLState();
                // A positive error code keeps the exception's code and SQLSTATE, using HY000 when
                // the state is missing. Otherwise a general error carries the exception text.
                result = new ErrorResponse(this, e.getErrorCode() > 0 ? new SqlError(e.getErrorCode(), state,
                        e.getMessage()) : SqlError.GENERAL.create(ZendeskUtils.toText(e)));
            } catch (Exception e) {
                server.logger.log(0, threadId, "Command failed: " + e);
                result = new ErrorResponse(this, SqlError.GENERAL.create(ZendeskUtils.toText(e)));
            }
            // A null result means nothing is sent back for this command.
            if (result != null) {
                result.write(this);
                out.flush();
            }
        }
    }

    private boolean login() throws Exception {
        byte[] scramble = new byte[20];
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < scramble.length; i++) {
            // 33 + nextInt(94) gives bytes from 33 to 126, so no scramble byte is zero.
            scramble[i] = (byte) (33 + random.nextInt(94));
        }
        // The handshake starts a new packet sequence at 0.
        sequence = 0;
        // The fields in order are: protocol version 10, server version, connection id, scramble
        // bytes 0 to 7, a zero filler, the low capability bits, character set 33, status, the high
        // capability bits (0x2B), auth data length 21 (8 + 12 + 1), ten reserved zero bytes,
        // scramble bytes 8 to 19, a terminating zero and the plugin name.
        writePacket(new PacketBuffer().int1(10).nulString(server.systemVariables.get(VariableScope.SERVER_VERSION))
                .int4(Long.parseLong(threadId)).bytes(scramble, 0, 8).int1(0).int2(CAPABILITIES).int1(33)
                .int2(statusFlags(false)).int2(CAPABILITIES >>> 16).int1(21).bytes(new byte[10], 0, 10)
                .bytes(scramble, 8, 12).int1(0).nulString(AUTH_PLUGIN));
        out.flush();

        byte[] p = readPacket();
        // The response starts with 4 bytes of capabilities, 4 of maximum packet size, 1 of
        // character set and 23 reserved, so the user name begins at offset 32.
        int[] pos = {32};
        int caps = (p[0] & 0xff) | (p[1] & 0xff) << 8 | (p[2] & 0xff) << 16 | (p[3] & 0xff) << 24;
        String userName = readNulString(p, pos);
        byte[] token;
        // Either flag for length-prefixed auth data selects this branch. With neither flag set,
        // the token is read up to a zero byte.
        if ((caps & (0x200000 | 0x8000)) != 0) {
            // a length byte (or a short length-encoded integer), then the token
            int len = p[pos[0]++] & 0xff;
            token = Arrays.copyOfRange(p, pos[0], pos[0] + len);
            pos[0] += len;
        } else {
            token = readNulString(p, pos).getBytes(StandardCharsets.ISO_8859_1);
        }
        // The database and plugin are read only when the client sets CONNECT_WITH_DB (0x8) and
        // PLUGIN_AUTH (0x80000). Without PLUGIN_AUTH the plugin is taken as mysql_native_password.
        String database = (caps & 0x8) != 0 ? readNulString(p, pos) : "";
        String plugin = (caps & 0x80000) != 0 ? readNulString(p, pos) : AUTH_PLUGIN;
        if (plugin.length() > 0 && !plugin.equals(AUTH_PLUGIN)) {
            // Ask the client to answer with mysql_native_password instead.
            writePacket(new PacketBuffer().int1(0xfe).nulString(AUTH_PLUGIN).bytes(scramble, 0, 20).int1(0));
            out.flush();
            token = readPacket();
        }

        UserAccount user = server.config.getUser(userName);
        // An unknown user and a wrong password give the same access-denied error, and "using
        // password" is YES whenever a non-empty token arrived.
        if (user == null || !user.checkNativePassword(scramble, token)) {
            String text = Messages.format("Access denied for user '{0}'@'{1}' (using password: {2})", userName,
                    socket.getInetAddress().getHostAddress(), token.length > 0 ? "YES" : "NO");
            server.logger.log(0, threadId, text);
            new ErrorResponse(this, SqlError.LOGIN_DENIED.create(text)).write(this);
            out.flush();
            // Returning false skips the command loop, and run's finally closes the connection.
            return false;
        }
        state.user = user;
        // An empty database name logs in with no default database, while a name not in the catalog
        // refuses the login.
        if (database.length() > 0) {
            if (!hasDatabase(database)) {
                String text = Messages.format("Unknown database '{0}'", database);
                server.logger.log(0, threadId, text);
                new ErrorResponse(this, SqlError.UNKNOWN_DATABASE.create(text)).write(this);
                out.flush();
                return false;
            }
            state.database = server.catalog.get(database);
        }
        server.logger.log(1, threadId, "Login: " + userName);
        new OkResponse(this, new OkInfo(0), false).write(this);
        out.flush();
        return true;
    }

    private static String readNulString(byte[] p, int[] pos) {
        int start = pos[0];
        int end = start;
        while (end < p.length && p[end] != 0) {
            end++;
        }
        // Moves past the terminating zero, or to the end when there is none, so a field read at
        // the end of the packet is an empty string.
        pos[0] = Math.min(end + 1, p.length);
        return new String(p, start, end - start, StandardCharsets.UTF_8);
    }

    /** Reads one packet (joining 16 MB continuations); the reply's sequence follows its number. */
    byte[] readPacket() throws IOException {
        PacketBuffer payload = new PacketBuffer();
        int len;
        do {
            byte[] header = readFully(4);
            // The header holds three little-endian length bytes and a sequence byte. A length of
            // 0xffffff (16,777,215) means more follows, so a payload of exactly that size ends
            // with an empty packet.
            len = (header[0] & 0xff) | (header[1] & 0xff) << 8 | (header[2] & 0xff) << 16;
            // For example, a client packet numbered 0 makes the reply start at 1, and & 0xff wraps
            // 255 round to 0.
            sequence = (header[3] + 1) & 0xff;
            byte[] body = readFully(len);
            payload.write(body, 0, len);
        } while (len == 0xffffff);
        return payload.toByteArray();
    }

    private byte[] readFully(int len) throws IOException {
        byte[] b = new byte[len];
        int off = 0;
        while (off < len) {
            int n = in.read(b, off, len - off);
            if (n < 0) {
                throw new EOFException("client closed the connection");
            }
            off += n;
        }
        return b;
    }

    void writePacket(PacketBuffer payload) throws IOException {
        byte[] b = payload.toByteArray();
        int off = 0;
        int len;
        do {
            // Splits the payload into chunks of at most 0xffffff bytes. A chunk of exactly that
            // size forces one more, possibly empty, chunk, and an empty payload still sends one
            // zero-length packet.
            len = Math.min(0xffffff, b.length - off);
            out.write(len & 0xff);
            out.write(len >>> 8 & 0xff);
            out.write(len >>> 16 & 0xff);
            // Each chunk takes the next sequence number, continuing from the number readPacket
            // set.
            out.write(sequence++ & 0xff);
            out.write(b, off, len);
            off += len;
        } while (len == 0xffffff);
    }

    void close() {
        // Setting closed first ends commandLoop once the current command finishes.
        closed = true;
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
