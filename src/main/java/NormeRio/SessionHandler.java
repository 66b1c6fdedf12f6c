package NormeRio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The internal session of INFORMATION_SCHEMA: finds its tables by normalized name in the live
 * map of registered tables, then among SCHEMATA, TABLES and COLUMNS, which describe every
 * provider of the registry.
 */
class SessionHandler {
    private final ProviderRegistry registry;
    private final Hashtable<String, TableDefinition> tables;
    private final Hashtable<String, TableDefinition> builtIn = new Hashtable<String, TableDefinition>();
    private final String catalog;
    private final Logger logger;
    private MetadataReader metadata;

    public SessionHandler(ConnectionBase connection, Config config, ProviderRegistry registry,
            Hashtable<String, TableDefinition> tables, String catalog, Logger logger) {
        this.registry = registry;
        this.tables = tables;
        this.catalog = catalog;
        this.logger = logger;
        for (int kind = SchemaTable.SCHEMATA; kind <= SchemaTable.COLUMNS; kind++) {
            SchemaTable t = new SchemaTable(this, kind);
            builtIn.put(t.getName(), t);
        }
    }

    public void setMetadata(MetadataReader metadata) {
        this.metadata = metadata;
    }

    /** The table of that name, or null. */
    public TableDefinition findTable(String name) {
        String key = SqlNames.normalizeName(name);
        TableDefinition t = tables.get(key);
        return t != null ? t : builtIn.get(key);
    }

    /** The normalized names of all tables, registered ones first. */
    public List<String> getTableNames() {
        List<String> names = new ArrayList<String>(tables.keySet());
        for (String n : builtIn.keySet()) {
            if (!names.contains(n)) {
                names.add(n);
            }
        }
        return names;
    }

    String getCatalog() {
        return catalog;
    }

    MetadataReader getMetadata() {
        return metadata;
    }

    /** The other providers of the registry by name; INFORMATION_SCHEMA itself is described by the metadata reader. */
    List<String> getProviderNames() {
        List<String> names = new ArrayList<String>();
        String[] all = registry == null ? new String[0] : registry.getProviderNames();
        for (String n : all) {
            if (!n.equalsIgnoreCase(InformationSchemaProvider.SCHEMA_NAME)) {
                names.add(n);
            }
        }
        return names;
    }

    DataProvider getProvider(String name) {
        return registry.getProvider(name);
    }

    void log(String message) {
        if (logger != null) {
            logger.log(2, catalog, message);
        }
    }
}
