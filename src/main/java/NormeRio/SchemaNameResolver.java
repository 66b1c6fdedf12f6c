package NormeRio;

/**
 * The database a statement runs against: the one it names, else the session's, else INFORMATION_SCHEMA.
 */
class SchemaNameResolver {
    private final String name;

    private SchemaNameResolver(String name) {
        this.name = name;
    }

    public static SchemaNameResolver resolve(QueryInfo info) {
        String name = info.getDatabase();
        Session session = Session.current();
        if (name == null && session != null) {
            name = session.getDefaultDatabase();
        }
        return new SchemaNameResolver(name != null ? name : Server.INFORMATION_SCHEMA);
    }

    public String getName() {
        return name;
    }
}
