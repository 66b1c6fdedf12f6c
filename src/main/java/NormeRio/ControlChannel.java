/*
 * Holds a socket component's shared settings (lock, local bind host and port, TLS key material)
 * and also acts as a simple TCP client. Writes go through stream(), which connects on first use
 * when an address is set and starts a daemon thread running readLoop. With no address, writes are
 * dropped without error. readLoop hands each chunk to a ControlListener owner, reports a read
 * error as status 303, clears the socket and then calls onDisconnected. TLS must be set up in
 * order: setSslCert, then initSslContext with getSslKeyManager and getSslTrustManager, then
 * startSsl on each accepted socket.
 */
package NormeRio;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

/**
 * Socket component root: the lock, local host and port, TLS settings and events of a TCP server (TcpListener),
 * and a TCP client that connects on its first write and hands what it reads to its owner (a ControlListener).
 */
public class ControlChannel extends Component {
    /**
     * These are the values for setSslStartMode, whose field starts at SSL_NONE. Here the mode is
     * only stored and returned.
     */
    public static final int SSL_AUTOMATIC = 0;
    public static final int SSL_IMPLICIT = 1;
    public static final int SSL_EXPLICIT = 2;
    public static final int SSL_NONE = 3;

    /**
     * Guards socket and out. stream, flush, close, isConnected and the reader's cleanup
     * synchronize on it, and doEvents waits on it.
     */
    protected final Object lock = new Object();
    protected final Object owner;
    protected final Object context;
    protected String localHost = "";
    /**
     * Holds the encoded localHost. stream() decodes it as UTF-8 to pick the bind address, and an
     * empty host means no explicit local address.
     */
    protected final ByteBuffer localHostBinding = new ByteBuffer();
    protected boolean daemon = true;
    private int localPort = 0;
    private int sslStartMode = SSL_NONE;
    private KeyStore sslCert = null;
    private char[] sslCertPassword = null;
    private SSLContext sslContext = null;

    private String address = null;
    private int port = 0;
    /**
     * The connect timeout in seconds. stream() multiplies it by 1000, and 0 lets Socket.connect
     * wait without limit.
     */
    private int timeout = 0;
    private String instanceId = "";
    private int channel = 0;
    /**
     * socket and out are set together by stream() and cleared together by closeSocket. Both are
     * null while disconnected.
     */
    private Socket socket = null;
    private DataOutputStream out = null;

    public ControlChannel(Object owner, Object context) {
        this.owner = owner;
        this.context = context;
    }

    public void setLocalPort(int port) throws CalDavException {
        // Port 0 is accepted. With no local host, it means stream() does not bind before
        // connecting.
        if (port < 0 || port > 65535) {
            throw new CalDavException(105, "Invalid LocalPort: " + port);
        }
        localPort = port;
    }

    public int getLocalPort() {
        return localPort;
    }

    public void setLocalHost(String host) throws CalDavException {
        localHost = host == null ? "" : host;
        localHostBinding.update(ByteHelper.encode(localHost));
    }

    public String getLocalHost() {
        return localHost;
    }

    /** Forgets the TLS context of an earlier run, so a changed certificate takes effect. */
    protected void initialize() {
        sslContext = null;
    }

    public int getSslStartMode() {
        return sslStartMode;
    }

    public void setSslStartMode(int mode) {
        sslStartMode = mode;
    }

    public KeyStore getSslCert() {
        return sslCert;
    }

    /** The key store holding the server's key and certificate, and its password. */
    public void setSslCert(KeyStore store, String password) {
        sslCert = store;
        // A null password becomes an empty char array, the form KeyManagerFactory.init takes.
        sslCertPassword = password == null ? new char[0] : password.toCharArray();
    }

    protected KeyManager[] getSslKeyManager() throws CalDavException {
        try {
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(sslCert, sslCertPassword);
            return factory.getKeyManagers();
        } catch (Exception e) {
            throw new CalDavException(280, "Could not load the SSL certificate: " + CalDavException.describe(e));
        }
    }

    /** null: the JDK's default trust store. */
    protected TrustManager[] getSslTrustManager() {
        return null;
    }

    protected void initSslContext(KeyManager[] keyManagers, TrustManager[] trustManagers) throws CalDavException {
        try {
            SSLContext ssl = SSLContext.getInstance("TLS");
            // Null trust managers and a null SecureRandom make SSLContext use the JDK defaults.
            // The context is stored only after init succeeds.
            ssl.init(keyManagers, trustManagers, null);
            sslContext = ssl;
        } catch (Exception e) {
            throw new CalDavException(281, "Could not set up SSL: " + CalDavException.describe(e));
        }
    }

    /** Wraps an accepted socket in server-side TLS with the context of initSslContext. */
    protected SSLSocket startSsl(Socket accepted) throws CalDavException {
        if (sslContext == null) {
            throw new CalDavException(283, "SSL is not set up.");
        }
        try {
            // autoClose is true, so closing the TLS socket also closes the accepted socket
            // underneath it.
            SSLSocket ssl = (SSLSocket) sslContext.getSocketFactory().createSocket(accepted,
                    accepted.getInetAddress().getHostAddress(), accepted.getPort(), true);
            ssl.setUseClientMode(false);
            return ssl;
        } catch (IOException e) {
            throw new CalDavException(284, "Could not start SSL: " + CalDavException.describe(e));
        }
    }

    /** Errors go to the owner's onStatus when it is a ControlListener; subclasses may override. */
    public void fireError(int code, String description) {
        // With any other owner, the error is dropped.
        if (owner instanceof ControlListener) {
            ((ControlListener) owner).onStatus(code, description);
        }
    }

    /** Hook for subclasses that want the exception itself. */
    protected void fireException(Exception e) {
    }

    public void reportError(Exception e) {
        fireError(CalDavException.codeOf(e), CalDavException.describe(e));
    }

    protected void pause(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it; the sleep just ends
            // early.
            Thread.currentThread().interrupt();
        }
    }

    /** Waits briefly on lock (the caller holds it), letting other threads take it and notify. */
    protected void doEvents() {
        // The lock is re-entrant, so holding it already is fine. wait(10) releases it for up to 10
        // ms.
        synchronized (lock) {
            try {
                lock.wait(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void setTimeout(int seconds) {
        timeout = seconds;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public boolean isConnected() {
        synchronized (lock) {
            return socket != null && !socket.isClosed();
        }
    }

    /** The output stream, connecting first if an address is set; null when there is nowhere to write. */
    private DataOutputStream stream() throws CalDavException {
        synchronized (lock) {
            // isConnected re-enters the lock, so the check and the connect happen under one hold
            // and two writers cannot open two sockets.
            if (isConnected()) {
                return out;
            }
            // Writes made before setAddress or after close() get null here and are skipped.
            if (address == null || address.length() == 0) {
                return null;
            }
            final Socket s = new Socket();
            final InputStream in;
            try {
                InetAddress local = null;
                if (localHostBinding.size() > 0) {
                    local = InetAddress.getByName(new String(localHostBinding.getBytes(), StandardCharsets.UTF_8));
                }
                // Binds only when a local host or port is set; otherwise the system picks both.
                if (local != null || localPort > 0) {
                    s.bind(new InetSocketAddress(local, localPort));
                }
                s.connect(new InetSocketAddress(address, port), timeout * 1000);
                in = s.getInputStream();
                out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            } catch (IOException e) {
                // The unfinished socket is closed and socket stays null, so a failed connect
                // leaves the channel disconnected.
                try {
                    s.close();
                } catch (IOException closeError) {
                }
                throw new CalDavException(301, "Could not connect to " + address + ":" + port + ": "
                        + CalDavException.describe(e));
            }
            // socket is set only after out exists, so isConnected never reports a connection
            // without a stream.
            socket = s;
            // Each reader thread keeps its own socket, so after close() or a reconnect it can tell
            // it is no longer current.
            Thread reader = new Thread() {
                @Override
                public void run() {
                    readLoop(s, in);
                }
            };
            reader.setDaemon(true);
            reader.start();
            return out;
        }
    }

    private void readLoop(Socket s, InputStream in) {
        // The buffer is reused on the next read, so each chunk is copied to its exact length
        // before it is handed over.
        byte[] buffer = new byte[8192];
        boolean first = true;
        try {
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (owner instanceof ControlListener) {
                    ((ControlListener) owner).onData(Arrays.copyOf(buffer, n), first);
                }
                // first is true only for the first chunk of this connection.
                first = false;
            }
        } catch (IOException e) {
            synchronized (lock) {
                // Error reporting and cleanup apply only while this thread's socket is still
                // current. A late failure on a replaced socket neither reports nor closes the new
                // one.
                if (socket == s) {
                    fireError(303, "Connection lost: " + CalDavException.describe(e));
                }
            }
        }
        synchronized (lock) {
            if (socket == s) {
                closeSocket();
            }
        }
        // Runs at every end of the loop, including for a replaced socket, and outside the lock.
        if (owner instanceof ControlListener) {
            ((ControlListener) owner).onDisconnected();
        }
    }

    public void write(int b) throws CalDavException {
        try {
            DataOutputStream o = stream();
            if (o != null) {
                o.write(b);
            }
        } catch (IOException e) {
            throw sendError(e);
        }
    }

    public void writeBoolean(boolean b) throws CalDavException {
        try {
            DataOutputStream o = stream();
            if (o != null) {
                o.writeBoolean(b);
            }
        } catch (IOException e) {
            throw sendError(e);
        }
    }

    /** Writes a string with its 2-byte length (DataOutput.writeUTF). */
    public void write(String s) throws CalDavException {
        try {
            DataOutputStream o = stream();
            if (o != null) {
                // null is sent as an empty string. Text over 65535 encoded bytes makes writeUTF
                // fail, and that surfaces as error 302.
                o.writeUTF(s == null ? "" : s);
            }
        } catch (IOException e) {
            throw sendError(e);
        }
    }

    /** Writes len bytes from off and sends everything buffered. */
    public void send(byte[] data, int off, int len) throws CalDavException {
        try {
            DataOutputStream o = stream();
            if (o != null) {
                o.write(data, off, len);
                // Only send flushes. Bytes from write, writeBoolean and write(String) stay
                // buffered until a send or flush.
                o.flush();
            }
        } catch (IOException e) {
            throw sendError(e);
        }
    }

    public void flush() throws CalDavException {
        try {
            synchronized (lock) {
                // Without a connection the call does nothing and never connects.
                if (isConnected()) {
                    out.flush();
                }
            }
        } catch (IOException e) {
            throw sendError(e);
        }
    }

    private CalDavException sendError(IOException e) {
        return new CalDavException(302, "Could not send data: " + CalDavException.describe(e));
    }

    /** Closes the connection and forgets its address, so a later write does not reconnect by itself. */
    public void close() {
        synchronized (lock) {
            closeSocket();
            // With the address cleared, the next write gets null from stream() instead of
            // reconnecting.
            address = null;
        }
    }

    private void closeSocket() {
        if (socket != null) {
            try {
                // Buffered bytes are pushed out before closing. Errors on either step are ignored,
                // so both fields are always cleared.
                out.flush();
            } catch (IOException e) {
            }
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
        socket = null;
        out = null;
    }
}
