/*
 * Sets up the back end from a Config: logging, an optional query log and monitor, system variables
 * taken from "variable." keys, the last-insert-id functions, an INFORMATION_SCHEMA database with a
 * user-accounts table, and one database per configured name. As a ProviderRegistry it exposes the
 * catalog's databases by name. start opens the listener. The listener and session threads then
 * call hasConnectionSlot, sessionStarted and sessionEnded to keep the live session count below the
 * configured maximum.
 */
package NormeRio;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * The MySQL-protocol back end: settings, catalog, variables and the listener. main starts it.
 */
public class Server implements ProviderRegistry {
    static final String INFORMATION_SCHEMA = "INFORMATION_SCHEMA";
    final Config config;
    final Logger logger;
    public final Catalog catalog;
    /**
     * Filled from each "variable.NAME" setting, so variable.foo=bar sets foo to bar.
     */
    public final VariableScope systemVariables = new VariableScope(false);
    public final SequenceManager sequences = new SequenceManager();
    public final ServerMonitor monitor;
    public DataProvider multiDbProvider;
    final QueryLog queryLog;
    final int fetchSize;
    private final int maxConnections;
    /**
     * Live session count, shared by the listener and session threads, so it is changed only
     * through the synchronized methods below.
     */
    private int sessions;
    private ServerListener listener;

    Server(Config config) throws Exception {
        this.config = config;
        this.logger = new Logger(config.getInt("loglevel", 1), System.err);
        this.catalog = new Catalog(config);
        this.fetchSize = config.getInt("fetchsize", 100);
        this.maxConnections = config.getInt("maxconnections", 100);
        String queryLogPath = config.get("querylog", "");
        // An empty or missing setting leaves the query log off (null), and the monitor below
        // follows the same rule.
        this.queryLog = queryLogPath.length() > 0 ? new QueryLog(queryLogPath) : null;
        String monitorPath = config.get("monitor", "");
        this.monitor = monitorPath.length() > 0 ? new ServerMonitor(monitorPath) : null;
        for (String name : config.getNamesWithPrefix("variable.")) {
            systemVariables.set(name, config.get("variable." + name, ""));
        }
        // Both function names are served by the same kind of function bound to this server.
        Registry.instance().register(new LastInsertIdFunction(FunctionNames.LAST_INSERT_ID, this));
        Registry.instance().register(new LastInsertIdFunction(FunctionNames.SCOPE_IDENTITY, this));
        InformationSchemaProvider informationSchema = new InformationSchemaProvider(config, this, "def", logger);
        informationSchema.registerTable("USER", new UserAccountsQuery(new QueryContext("mysql"), config, userColumns()));
        catalog.add(new Database(INFORMATION_SCHEMA, "", informationSchema));
        // Each configured database gets a provider built from its connection string and is added
        // after INFORMATION_SCHEMA.
        for (String name : config.getDatabaseNames()) {
            String connectionString = config.getConnectionString(name);
            catalog.add(new Database(name, connectionString, ZendeskConfig.createProvider(connectionString)));
        }
    }

    // The columns of the user-accounts table: the user, the stored password and the privileges.
    private static ColumnSpec[] userColumns() {
        Privilege[] privileges = Privilege.values();
        // Two fixed columns plus one per privilege. With five privileges the array has seven
        // entries, with the privileges in declaration order from index 2.
        ColumnSpec[] columns = new ColumnSpec[privileges.length + 2];
        columns[0] = new ColumnSpec("User", null);
        columns[1] = new ColumnSpec("authentication_string", null);
        for (int i = 0; i < privileges.length; i++) {
            columns[i + 2] = new ColumnSpec(privileges[i].name(), null);
        }
        return columns;
    }

    /** The calling session's user variables for "@"; the system variables for GLOBAL, SESSION or no scope. */
    public VariableScope getVariables(String scope) {
        Session session = Session.current();
        // Outside a session thread Session.current() is null, so even "@" falls back to the system
        // variables.
        return "@".equals(scope) && session != null ? session.userVariables : systemVariables;
    }

    /** The catalog's databases other than INFORMATION_SCHEMA. */
    public String[] getProviderNames() {
        return catalog.names(INFORMATION_SCHEMA);
    }

    public DataProvider getProvider(String name) {
        Database database = catalog.get(name);
        return database == null ? null : database.getProvider();
    }

    public void addProvider(String name, DataProvider provider) {
        // Added with an empty connection string, since only a provider object is given.
        catalog.add(new Database(name, "", provider));
    }

    public void removeProvider(String name) {
        catalog.remove(name);
    }

    /** Starts listening on the configured port (0 = any free port) and returns the bound port. */
    int start() {
        listener = new ServerListener(this);
        listener.setLocalHost(config.get("host", ""));
        listener.setLocalPort(config.getInt("port", 3306));
        listener.setListening(true);
        logger.log(1, "Server", "Listening on port " + listener.getLocalPort());
        return listener.getLocalPort();
    }

    void stop() {
        listener.setListening(false);
    }

    synchronized boolean hasConnectionSlot() {
        return sessions < maxConnections;
    }

    synchronized void sessionStarted() {
        sessions++;
    }

    synchronized void sessionEnded() {
        sessions--;
    }

    /** Starts the server with the settings file given as argument, or the shipped server.properties. */
    public static void main(String[] args) throws Exception {
        InputStream in = args.length > 0 ? new FileInputStream(args[0])
                : Server.class.getResourceAsStream("/server.properties");
        Config config;
        try {
            config = new Config(in);
        } finally {
            // The settings stream is closed even when Config fails to read it.
            in.close();
        }
        Server server = new Server(config);
        server.start();
        // Session threads are daemons, so main blocks on the accept thread to keep the process
        // alive.
        server.listener.acceptThread.join();
    }
}
