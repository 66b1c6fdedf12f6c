package NormeRio;

/**
 * Base of the command handlers: the session, the log, the default OK answer and the providers by schema.
 */
abstract class CommandHandlerBase {
    protected Session session;
    protected Logger logger;
    protected OkInfo defaultOk = new OkInfo(0);

    CommandHandlerBase(Session session, Logger logger) {
        this.session = session;
        this.logger = logger;
    }

    public abstract Result execute(CommandPacket command) throws Exception;

    /** The provider of a catalog database; an unknown database is an error. */
    protected DataProvider getProvider(String schema) throws Exception {
        Database database = session.getServer().catalog.get(schema);
        if (database == null) {
            throw new ServerException("Connection", Messages.format("Unknown database '{0}'.", schema));
        }
        return database.getProvider();
    }
}
