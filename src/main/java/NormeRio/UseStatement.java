/*
 * Carries one database name, fixed at construction, along with the source handed to LookupKey.
 */
package NormeRio;

/**
 * USE database.
 */
class UseStatement extends LookupKey {
    private final String databaseName;

    public UseStatement(Object source, String databaseName) {
        super(source);
        this.databaseName = databaseName;
    }

    public String getDatabaseName() {
        return databaseName;
    }
}
