/*
 * An internal connection of one database type whose properties are stored under lower-cased names,
 * so lookups ignore case; the session must be attached with setSession before initialize, which
 * also rejects a schema property naming another type.
 */
package NormeRio;

import java.util.Hashtable;

/**
 * The concrete internal connection of a database type, configured by properties.
 */
class ConnectionImpl extends ConnectionBase implements ConnectionContext {
    private final String databaseType;
    private final Hashtable<String, String> properties = new Hashtable<String, String>();

    public ConnectionImpl(String databaseType) {
        this.databaseType = databaseType;
    }

    public void setSession(SessionHandler session) {
        this.session = session;
    }

    public void setProperty(String name, String value) {
        properties.put(name.toLowerCase(), value);
    }

    @Override
    public String getProperty(String name) {
        return properties.get(name.toLowerCase());
    }

    @Override
    public boolean getBoolean(String name, boolean def) {
        String v = getProperty(name);
        // Only TRUE in any case is true; any other set value, such as yes, is false, and the
        // default applies only when the property is unset.
        return v == null ? def : v.equalsIgnoreCase("TRUE");
    }

    /** Checks the session is attached and the schema property names this connection's type. */
    public void initialize() throws Exception {
        if (session == null) {
            throw new IllegalStateException("The session must be attached before the connection is initialized.");
        }
        String schema = getProperty("schema");
        // An absent schema passes, and the comparison ignores case.
        if (schema != null && !schema.equalsIgnoreCase(databaseType)) {
            throw new java.sql.SQLException(Messages.format("The schema {0} does not match the database type {1}.", schema, databaseType));
        }
    }
}
