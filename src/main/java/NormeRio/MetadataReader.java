/*
 * Lists the session's tables and columns as metadata for one schema, the one named by
 * InformationSchemaProvider.SCHEMA_NAME. getColumns is built on getTables and so shares its closed
 * check, while indexes and foreign keys always come back empty. After close, each of the four
 * lookup methods throws SQLException.
 */
package NormeRio;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * The tables and columns of the connection's session, filtered by LIKE patterns (null for all).
 * Virtual tables have no indexes or foreign keys.
 */
class MetadataReader {
    private final ConnectionBase connection;
    private boolean closed;

    public MetadataReader(ConnectionBase connection, Object options) {
        this.connection = connection;
    }

    public void close() {
        closed = true;
    }

    /**
     * Yields nothing unless the schema pattern matches the one schema name and the type list is
     * null or holds "TABLE" in any case. The catalog is not used, and each matching table gets the
     * type "TABLE".
     */
    public TableInfo[] getTables(String schemaPattern, String tablePattern, String catalog, String[] types) throws Exception {
        check();
        List<TableInfo> found = new ArrayList<TableInfo>();
        if (matches(InformationSchemaProvider.SCHEMA_NAME, schemaPattern) && (types == null || contains(types, "TABLE"))) {
            for (String name : connection.getSession().getTableNames()) {
                if (matches(name, tablePattern)) {
                    found.add(new TableInfo(InformationSchemaProvider.SCHEMA_NAME, name, "TABLE"));
                }
            }
        }
        return found.toArray(new TableInfo[0]);
    }

    /**
     * Goes through getTables, so it also throws once closed. Every matching column is reported as
     * VARCHAR with the same fixed size, whatever its spec says.
     */
    public ColumnInfo[] getColumns(String schemaPattern, String tablePattern, String columnPattern) throws Exception {
        List<ColumnInfo> found = new ArrayList<ColumnInfo>();
        for (TableInfo t : getTables(schemaPattern, tablePattern, null, null)) {
            for (ColumnSpec c : connection.getSession().findTable(t.getName()).getColumns()) {
                if (matches(c.getName(), columnPattern)) {
                    found.add(new ColumnInfo(t.getSchema(), t.getName(), c.getName(), Types.VARCHAR, 255, 0, true));
                }
            }
        }
        return found.toArray(new ColumnInfo[0]);
    }

    public IndexInfo[] getIndexes(String schemaPattern, String tablePattern, String indexPattern) throws Exception {
        check();
        return new IndexInfo[0];
    }

    public ForeignKeyInfo[] getForeignKeys(String schemaPattern, String tablePattern, String catalog) throws Exception {
        check();
        return new ForeignKeyInfo[0];
    }

    private void check() throws java.sql.SQLException {
        if (closed) {
            throw new java.sql.SQLException("The metadata reader is closed.");
        }
    }

    /**
     * A null pattern matches every name.
     */
    private static boolean matches(String name, String pattern) {
        return pattern == null || ComparisonCondition.like(name, pattern);
    }

    private static boolean contains(String[] types, String type) {
        for (String t : types) {
            if (t.equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }
}
