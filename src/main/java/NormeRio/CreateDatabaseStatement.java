/*
 * Parses a CREATE DATABASE statement from parser tokens into a database name, an IF NOT EXISTS
 * flag and an ordered list of key/value options. The parsing constructor reads DATABASE, the
 * optional IF NOT EXISTS, the name, and then comma-separated name = value pairs until the input
 * ends or no comma follows. The keys DRIVER, DBURL and VERSION are matched case-insensitively and
 * stored in their canonical spelling; any other key is kept as written. findOption searches the
 * list case-insensitively, and clone copies every field into an instance made by the no-argument
 * constructor.
 */
package NormeRio;

/**
 * Represents a CREATE DATABASE statement.
 */
final class CreateDatabaseStatement extends LookupKey {

    /**
     * A parsed key that matches one of these constants case-insensitively is stored with the
     * constant's exact spelling, so callers can compare against the constants.
     */
    public static final String DRIVER_KEY = "DRIVER";
    public static final String VERSION_KEY = "VERSION";
    public static final String DBURL_KEY = "DBURL";
    private String databaseName;
    private boolean ifNotExists = false;
    /**
     * Options stay in the order written. Duplicate keys are all kept, so findOption returns the
     * first one.
     */
    private NodeList<DatabaseOption> options = new NodeList<DatabaseOption>();

    /**
     * Used by clone, which fills in the fields afterwards. Until then the name is null, the flag
     * is false and the list is empty.
     */
    public CreateDatabaseStatement() {
        super(null);
    }

    /**
     * Parses a CREATE DATABASE statement, starting at the DATABASE keyword.
     *
     * @param parser the parser to read the next tokens from.
     * @throws Exception
     */
    public CreateDatabaseStatement(Parser parser) throws Exception {
        super(null);

        parser.expect("DATABASE");

        // IF must be followed by NOT and EXISTS. The flag is set only after all three tokens have
        // been consumed.
        if (parser.lookahead().matches("IF")) {
            parser.next();
            parser.expect("NOT");
            parser.expect("EXISTS");
            this.ifNotExists = true;
        }
        Token token = parser.next();

        // An end token where the name is expected is reported as an error that carries the parser
        // position.
        if (token.isEnd()) {
            throw parser.error(ParserMessages.format("Unknown token {0} encountered during parsing at position {1}", token.text, parser.position()));
        }

        this.databaseName = token.text;

        // Reads name = value pairs, so "driver = x, port = 5" gives DRIVER=x and port=5. The loop
        // stops on an end token where a name is expected, or when the token after a value is not a
        // comma.
        while (true) {
            Token nameToken = parser.next();
            if (nameToken.isEnd()) {
                return;
            }
            parser.expect("=");
            Token valueToken = parser.next();
            DatabaseOption op = new DatabaseOption();
            // With "Driver" the stored key becomes DRIVER; with an unknown key such as "Port", the
            // key stays "Port".
            if (ZendeskUtils.equalsIgnoreCase(DRIVER_KEY, nameToken.text)) {
                op.key = DRIVER_KEY;
                op.value = valueToken.text;

            } else if (ZendeskUtils.equalsIgnoreCase(DBURL_KEY, nameToken.text)) {
                op.key = DBURL_KEY;
                op.value = valueToken.text;

            } else if (ZendeskUtils.equalsIgnoreCase(VERSION_KEY, nameToken.text)) {
                op.key = VERSION_KEY;
                op.value = valueToken.text;

            } else {
                op.key = nameToken.text;
                op.value = valueToken.text;
            }
            options.add(op);
            // Lookahead leaves a token that is not a comma unread, so it is not consumed by this
            // statement.
            if (parser.lookahead().matches(",")) {
                parser.next();
            } else {
                break;
            }
        }
    }

    /**
     * Linear search with case-insensitive comparison. Returns the first match, or null when no
     * option has the key.
     */
    public DatabaseOption findOption(String key) {
        for (DatabaseOption o : options) {
            if (ZendeskUtils.equalsIgnoreCase(o.key, key)) {
                return o;
            }
        }
        return null;
    }

    public int optionCount() {
        return options.size();
    }

    public DatabaseOption getOption(int i) {
        return options.get(i);
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public boolean isIfNotExists() {
        return ifNotExists;
    }

    @Override
    public void accept(Visitor visitor) throws Exception {
    }

    @Override
    public Object clone() {
        CreateDatabaseStatement cloned = new CreateDatabaseStatement();

        cloned.databaseName = this.databaseName;
        cloned.ifNotExists = this.ifNotExists;
        cloned.options = (NodeList<DatabaseOption>) this.options.clone();
        return cloned;
    }
}
