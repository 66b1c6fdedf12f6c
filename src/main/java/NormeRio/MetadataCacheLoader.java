package NormeRio;

/** Reloads the shared metadata caches from the connection's provider (cachemetadata). */
class MetadataCacheLoader {
    private final ConnectionHandle session;
    private final String table;

    /** table null loads every table. */
    MetadataCacheLoader(ConnectionHandle session, String table) {
        this.session = session;
        this.table = table;
    }

    public void load() throws Exception {
        DriverProvider provider = ((RestConnection) session).getProvider();
        for (TableInfo t : provider.getTables(null, null, table, null)) {
            provider.getColumns(null, null, t.getName());
        }
    }
}
