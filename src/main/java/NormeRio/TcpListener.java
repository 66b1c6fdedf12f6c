/*
 * Abstract TCP server base. setListening(true) creates a ServerSocket and binds it to the
 * configured host and port, or walks a port range until a bind succeeds. It then starts an accept
 * thread and waits for that thread to set listening. The accept loop hands each socket to
 * handleSocket under lock when hasConnectionSlot allows, closes refused sockets, and reports
 * problems through fireError. Host and port cannot change while listening, and the getters then
 * report the open socket's address. shutdownServer clears listening and closes the socket, and it
 * can wait for the thread to clear acceptThread.
 */
package NormeRio;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

abstract class TcpListener extends ControlChannel {
    /**
     * Set by setListening and cleared by the accept thread as it exits; shutdownServer polls it to
     * learn that the thread has finished.
     */
    public Thread acceptThread = null;
    private ServerSocket serverSocket = null;
    /**
     * When false, the socket gets SO_REUSEADDR so the local port can be shared. ShareLocalPort is
     * the inverse of this setting.
     */
    protected boolean bindExclusively = true;
    /**
     * Zero makes bind use the default queue length.
     */
    protected int backlog = 0;
    /**
     * Set to true by the accept thread itself, not by setListening, which waits until it appears.
     */
    protected boolean listening = false;
    /**
     * Consulted only when no local host is set: getLocalHost then reports getDefaultHost instead
     * of an empty string.
     */
    protected boolean useDefaultAddress = false;
    /**
     * Used only for a second socket-creation attempt, when the first failed and no host is set.
     */
    protected boolean useWildcard = false;
    /**
     * Comma list of ports or ranges; when empty, only the configured local port is bound.
     */
    private String portRange = "";
    /**
     * Stays -1 until resolvePort picks a port or a bind succeeds; it is also the position
     * resolvePort advances from.
     */
    private int boundPort = -1;

    TcpListener(Object owner, Object context) {
        super(owner, context);
    }

    TcpListener(Object context) {
        this(null, context);
    }

    @Override
    protected String config(PropertyRequest propertyRequest) {
        // ShareLocalPort reads and writes the inverse of BindExclusively. A set returns an empty
        // string, and unknown names go to the parent.
        if (propertyRequest.nameEquals("BindExclusively")) {
            if (propertyRequest.isGet()) {
                return "" + isBindExclusively();
            }
            setBindExclusively(propertyRequest.booleanValue());
        } else if (propertyRequest.nameEquals("ShareLocalPort")) {
            if (propertyRequest.isGet()) {
                return isBindExclusively() ? "false" : "true";
            }
            setBindExclusively(!propertyRequest.booleanValue());
        } else {
            return super.config(propertyRequest);
        }
        return "";
    }

    @Override
    public void setLocalPort(int port) throws CalDavException {
        synchronized (lock) {
            if (listening) {
                throw new CalDavException(106, "Cannot change LocalPort when Listening is true.");
            }
            super.setLocalPort(port);
        }
    }

    @Override
    public void setLocalHost(String host) throws CalDavException {
        synchronized (lock) {
            if (listening) {
                throw new CalDavException(107, "Cannot change LocalHost when Listening is true.");
            }
            localHost = host;
            localHostBinding.update(ByteHelper.encode(host));
        }
    }

    @Override
    public int getLocalPort() {
        int port;
        synchronized (lock) {
            // While listening, the port comes from the open socket, which differs from the
            // configured one when port 0 or a range was used.
            port = listening ? MapUtil.localPortOf(serverSocket) : super.getLocalPort();
        }
        return port;
    }

    @Override
    public String getLocalHost() {
        synchronized (lock) {
            if (listening) {
                String host = MapUtil.localHostOf(serverSocket);
                return host;
            } else if (localHost == null || localHost.length() <= 0) {
                String defaultHost;
                if (useDefaultAddress) {
                    defaultHost = getDefaultHost();
                } else {
                    defaultHost = "";
                }
                return defaultHost;
            } else {
                return localHost;
            }
        }
    }

    protected String getDefaultHost() {
        return MapUtil.defaultHost();
    }

    public void setBacklog(int backlog) throws CalDavException {
        int value = 0;
        // Zero or negative input stores 0, so bind falls back to the default backlog.
        if (backlog > 0) {
            value = backlog;
        }
        this.backlog = value;
    }

    public int getBacklog() {
        return this.backlog;
    }

    public void setBindExclusively(boolean bindExclusively) throws CalDavException {
        this.bindExclusively = bindExclusively;
    }

    public boolean isBindExclusively() {
        return this.bindExclusively;
    }

    public String getPortRange() {
        return this.portRange;
    }

    public void setPortRange(String portRange) {
        // Changing the range resets boundPort, so the next listen starts at the range's first
        // port; null is stored as an empty string.
        this.boundPort = -1;
        if (portRange == null) {
            portRange = "";
        }
        this.portRange = portRange;
    }

    public int getBoundPort() {
        return this.boundPort;
    }

    public void setBoundPort(int i) {
        this.boundPort = i;
    }

    public boolean isListening() {
        return this.listening;
    }

    public void setListening(boolean enable) throws CalDavException {
        if (enable) {
            // Enabling while already listening first stops the old server and waits for its accept
            // thread, then binds again.
            if (this.listening) {
                stopServer();
            }
            initialize();
            // Implicit or automatic SSL requires a certificate before any socket is created.
            if (getSslStartMode() == SSL_IMPLICIT || getSslStartMode() == SSL_AUTOMATIC) {
                if (getSslCert() == null) {
                    throw new CalDavException(282, "A valid certificate is required before the server can be activated.");
                }
                initSslContext(getSslKeyManager(), getSslTrustManager());
            }
            // Host and port are read through the getters, so an empty host can become the default
            // host when useDefaultAddress is on.
            String host = getLocalHost();
            int port = getLocalPort();
            Exception exception = null;
            try {
                // The first creation attempt is plain. The second runs only if that one failed, no
                // host is set and useWildcard is on, and it makes the same unbound socket.
                this.serverSocket = new ServerSocket();
            } catch (Exception e) {
                this.serverSocket = null;
                exception = e;
            }
            try {
                if (this.serverSocket == null && (host == null || host.length() == 0)) {
                    if (this.useWildcard) {
                        this.serverSocket = new ServerSocket();
                    }
                }
            } catch (Exception e) {
                this.serverSocket = null;
                exception = e;
            }
            if (this.serverSocket == null) {
                String message = "Could not create server socket";
                if (exception != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(message);
                    stringBuilder.append(": ");
                    stringBuilder.append(CalDavException.describe(exception));
                    message = stringBuilder.toString();
                } else {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(message);
                    stringBuilder.append(".");
                    message = stringBuilder.toString();
                }
                throw new CalDavException(0, message);
            }
            try {
                // SO_REUSEADDR must be set before bind to take effect. A timeout of 0 makes accept
                // block indefinitely.
                this.serverSocket.setReuseAddress(!this.bindExclusively);
                this.serverSocket.setSoTimeout(0);
            } catch (Exception e) {
                this.serverSocket = null;
                String message = "Could not configure server socket: " + CalDavException.describe(e);
                throw new CalDavException(0, message);
            }
            // With a range, the start port comes from resolvePort: the first entry when boundPort
            // is -1, otherwise the next port. For example, with 8000-8002 already bound at 8000,
            // the next listen starts at 8001.
            if (this.portRange != null && this.portRange.length() > 0) {
                this.boundPort = resolvePort(this.portRange, this.boundPort);
                port = this.boundPort;
            }
            // With a range, this is the first port tried; the retry loop gives up once resolvePort
            // wraps back to it.
            int firstPort = this.boundPort;
            while (true) {
                try {
                    InetSocketAddress inetSocketAddress;
                    if (host == null || host.length() == 0) {
                        inetSocketAddress = new InetSocketAddress(port);
                    } else {
                        inetSocketAddress = new InetSocketAddress(host, port);
                    }
                    if (this.backlog > 0) {
                        this.serverSocket.bind(inetSocketAddress, this.backlog);
                    } else {
                        this.serverSocket.bind(inetSocketAddress);
                    }
                    this.boundPort = port;
                    break;
                } catch (Exception e) {
                    int code = CalDavException.codeOf(e);
                    String message = "Could not bind server socket: " + CalDavException.describe(e);
                    ServerSocket failed = this.serverSocket;
                    // Without a range, the first bind failure ends the attempt. With a range, each
                    // failure is reported through fireError and the next port is tried, until
                    // resolvePort returns -1 or the starting port.
                    if (this.portRange == null || this.portRange.length() == 0) {
                        this.serverSocket = null;
                    } else {
                        // try the next port of the configured range
                        this.boundPort = resolvePort(this.portRange, this.boundPort);
                        if (this.boundPort == -1) {
                            this.serverSocket = null;
                        } else if (this.boundPort == firstPort) {
                            this.serverSocket = null;
                        } else {
                            port = this.boundPort;
                            fireError(code, message);
                            continue;
                        }
                    }
                    // The unbound socket is closed before the error is thrown, so it does not keep
                    // its descriptor.
                    try {
                        failed.close();
                    } catch (IOException closeError) {
                    }
                    throw new CalDavException(code, message);
                }
            }
            try {
                // The thread runs acceptLoop, which sets listening; polling with pause(1) until
                // then means that on return the loop is already running.
                this.acceptThread = new Thread() {
                    @Override
                    public void run() {
                        TcpListener.this.acceptLoop();
                    }
                };
                this.acceptThread.setDaemon(daemon);
                this.acceptThread.start();
                while (!this.listening) {
                    pause(1);
                }
            } catch (CalDavException e) {
                // A CalDavException while waiting for the thread shuts the server down before it
                // is rethrown.
                stopServer();
                throw e;
            }
        } else if (this.listening) {
            // Disabling stops the server only if it is listening; otherwise the call has no
            // effect.
            stopServer();
        }
    }

    /**
     * Returns the port after lastPort from a comma list of ports and ranges, where "9000-" means
     * 9000-65535. For "8000-8002,9000": -1 gives 8000, 8000 gives 8001, 8002 gives 9000, and 9000
     * wraps to 8000. Entries that fail to parse are skipped.
     */
    private static int resolvePort(String portRange, int lastPort) {
        String[] ranges = ByteHelper.split(portRange, ",", true);
        int firstPort = -1;
        for (int index = 0; index < ranges.length; index++) {
            if (ranges[index].length() != 0) {
                if (ranges[index].trim().endsWith("-")) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(ranges[index]);
                    stringBuilder.append("65535");
                    ranges[index] = stringBuilder.toString();
                }
                String[] bounds = ByteHelper.split(ranges[index], "-", true);
                try {
                    if (bounds.length > 0) {
                        int start = Integer.parseInt(bounds[0]);
                        if (firstPort < 0) {
                            firstPort = start;
                        }
                        // Entries are scanned in order. The first entry whose start lies above
                        // lastPort wins; otherwise, if lastPort lies below an entry's end, the
                        // next port inside that entry is chosen. A single port has no end, so only
                        // its start can be picked.
                        if (start > lastPort) {
                            return start;
                        }
                    }
                    if (bounds.length > 1 && lastPort < Integer.parseInt(bounds[1])) {
                        return lastPort + 1;
                    }
                } catch (Exception e) {
                }
            }
        }
        // When every entry lies at or below lastPort, the search wraps to the first parsed start,
        // or returns -1 if no entry parsed.
        return firstPort;
    }

    protected void stopServer() {
        shutdownServer(true);
    }

    protected void shutdownServer(boolean waitForExit) {
        synchronized (lock) {
            // Runs only while listening or while an accept thread remains, so repeated calls do
            // nothing extra.
            if (this.listening || this.acceptThread != null) {
                this.listening = false;
                if (this.serverSocket != null) {
                    try {
                        // Closing the socket makes a blocked accept throw, which lets the accept
                        // thread see that listening is false.
                        this.serverSocket.close();
                    } catch (IOException e) {
                    }
                }
                MapUtil.wakeAll(lock);
                // With waitForExit set, this waits until the accept thread clears acceptThread on its
                // way out.
                if (waitForExit) {
                    while (this.acceptThread != null) {
                        doEvents();
                    }
                }
            }
        }
    }

    protected void acceptLoop() {
        // Setting listening here is the signal setListening waits for.
        this.listening = true;
        while (this.listening) {
            // Rechecked under lock so that a stop made between iterations ends the loop before
            // another accept.
            synchronized (lock) {
                if (!this.listening) {
                    break;
                }
            }
            try {
                Socket socket = this.serverSocket.accept();
                // Each socket is handled while holding lock, so handleSocket calls run one at a
                // time and never overlap the other synchronized members.
                synchronized (lock) {
                    if (hasConnectionSlot()) {
                        try {
                            // A false result from handleSocket means the socket was not kept, so
                            // it is closed here.
                            if (!handleSocket(socket)) {
                                try {
                                    socket.close();
                                } catch (Exception e) {
                                }
                            }
                            // If handling stopped the server, the thread clears its references and
                            // returns at once, skipping the ordinary exit path.
                            if (!this.listening) {
                                this.serverSocket = null;
                                this.acceptThread = null;
                                MapUtil.wakeAll(lock);
                                return;
                            }
                        } catch (Exception e) {
                            // A failure while handling closes the socket and raises both an error
                            // event and an exception event; the loop keeps accepting.
                            try {
                                socket.close();
                            } catch (Exception closeError) {
                            }
                            fireError(0, "Listening error: " + CalDavException.describe(e));
                            fireException(e);
                        }
                    } else {
                        fireError(0, "Out of connection slots.");
                        try {
                            socket.close();
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (SocketTimeoutException e) {
            } catch (IOException e) {
                // A failure while still listening is reported, and the next accept waits a moment.
                if (this.listening) {
                    fireError(0, "Listening error: " + CalDavException.describe(e));
                    pause(100);
                }
            } catch (Exception e) {
                fireError(0, CalDavException.describe(e));
            }
        }
        // On normal exit the socket reference is cleared under lock, and acceptThread is cleared
        // last, which releases a shutdownServer that is waiting for it.
        synchronized (lock) {
            this.serverSocket = null;
            MapUtil.wakeAll(lock);
        }
        this.acceptThread = null;
    }

    /**
     * Returns false when the socket is not kept, in which case the accept loop closes it.
     */
    protected abstract boolean handleSocket(Socket socket);

    /**
     * Checked under lock for each accepted socket; false makes the loop close the socket and
     * report being out of connection slots.
     */
    protected abstract boolean hasConnectionSlot();
}
