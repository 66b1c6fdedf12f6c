/*
 * Pairs a parsed statement with the database it names, and maps the statement's class to the
 * Privilege it requires, which can then be tested against a user's account. toString gives a text
 * form of the statement, with a special case for CREATE DATABASE.
 */
package NormeRio;

/**
 * A statement with the database it names and the privilege it needs.
 */
class QueryInfo {
    private final String database;
    private final LookupKey key;

    private QueryInfo(String database, LookupKey key) {
        this.database = database;
        this.key = key;
    }

    public static QueryInfo of(String database, LookupKey key) {
        return new QueryInfo(database, key);
    }

    /** The database the statement names, or null. */
    public String getDatabase() {
        return database;
    }

    public LookupKey getKey() {
        return key;
    }

    /** The privilege the statement needs, or null when it needs none. */
    public Privilege getRequiredPrivilege() {
        // The tests run top to bottom, and the first match wins. Read-like statements (SELECT,
        // DESCRIBE, system queries, SHOW) need Select_priv, while TRUNCATE maps to Drop_priv and
        // RENAME to Alter_priv. Any kind not listed here, such as USE or SET, and a null key all
        // fall through to null, meaning no privilege is required.
        if (key instanceof SelectLookup || key instanceof DescribeStatement || key instanceof SystemQueryStatement
                || key instanceof ShowStatement) {
            return Privilege.Select_priv;
        } else if (key instanceof InsertLookup) {
            return Privilege.Insert_priv;
        } else if (key instanceof UpdateLookup) {
            return Privilege.Update_priv;
        } else if (key instanceof DeleteLookup) {
            return Privilege.Delete_priv;
        } else if (key instanceof CreateDatabaseStatement || key instanceof CreateStatement) {
            return Privilege.Create_priv;
        } else if (key instanceof DropStatement || key instanceof TruncateStatement) {
            return Privilege.Drop_priv;
        } else if (key instanceof AlterStatement || key instanceof RenameStatement) {
            return Privilege.Alter_priv;
        } else if (key instanceof ProcedureCallStatement) {
            return Privilege.Execute_priv;
        }
        return null;
    }

    @Override
    public String toString() {
        if (key instanceof CreateDatabaseStatement) {
            // CREATE DATABASE is rendered from its database name rather than from key.toString().
            return "CREATE DATABASE " + ((CreateDatabaseStatement) key).getDatabaseName();
        }
        // A null key gives an empty string.
        return key == null ? "" : key.toString();
    }
}
