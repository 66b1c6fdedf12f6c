/*
 * Serves the SCHEMATA, TABLES or COLUMNS view of INFORMATION_SCHEMA, chosen by the kind passed in,
 * with headings fixed per kind. createResult walks INFORMATION_SCHEMA and then each provider name
 * the session gives, reads table and column metadata from the session's own metadata or from the
 * provider, and builds one map per output row. A single RowBuilder is reused for all rows, so each
 * row sets every heading of its kind, which overwrites the previous row's values.
 */
package NormeRio;

import java.util.ArrayList;
import java.util.List;

/**
 * INFORMATION_SCHEMA.SCHEMATA, TABLES and COLUMNS: the databases, tables and columns of every
 * provider, INFORMATION_SCHEMA first.
 */
class SchemaTable extends TableDefinition {
    /**
     * Each constant indexes both NAMES and HEADINGS, so kind must be 0, 1 or 2.
     */
    static final int SCHEMATA = 0, TABLES = 1, COLUMNS = 2;
    private static final String[] NAMES = {"SCHEMATA", "TABLES", "COLUMNS"};
    private static final String[][] HEADINGS = {
        {"CATALOG_NAME", "SCHEMA_NAME", "DEFAULT_CHARACTER_SET_NAME", "DEFAULT_COLLATION_NAME", "SQL_PATH"},
        {"TABLE_CATALOG", "TABLE_SCHEMA", "TABLE_NAME", "TABLE_TYPE", "ENGINE", "TABLE_COMMENT"},
        {"TABLE_CATALOG", "TABLE_SCHEMA", "TABLE_NAME", "COLUMN_NAME", "ORDINAL_POSITION", "IS_NULLABLE",
            "DATA_TYPE", "CHARACTER_MAXIMUM_LENGTH", "NUMERIC_PRECISION", "NUMERIC_SCALE", "COLUMN_TYPE"}};
    private final SessionHandler session;
    private final int kind;

    SchemaTable(SessionHandler session, int kind) {
        // Every column is declared with a heading only, built by specs before the superclass
        // constructor runs.
        super(new QueryContext(InformationSchemaProvider.SCHEMA_NAME), null, specs(kind));
        this.session = session;
        this.kind = kind;
    }

    String getName() {
        return NAMES[kind];
    }

    private static ColumnSpec[] specs(int kind) {
        ColumnSpec[] specs = new ColumnSpec[HEADINGS[kind].length];
        for (int i = 0; i < specs.length; i++) {
            specs[i] = new ColumnSpec(HEADINGS[kind][i], null);
        }
        return specs;
    }

    @Override
    public QueryResult createResult() throws Exception {
        List rows = new ArrayList();
        RowBuilder row = new MapRowBuilder();
        String catalog = session.getCatalog();
        List<String> schemas = new ArrayList<String>();
        schemas.add(InformationSchemaProvider.SCHEMA_NAME);
        // INFORMATION_SCHEMA is listed first, then the providers in the order the session gives
        // them.
        schemas.addAll(session.getProviderNames());
        for (String schema : schemas) {
            if (kind == SCHEMATA) {
                // A database row uses fixed character set and collation values and a NULL
                // SQL_PATH; no metadata is read for SCHEMATA.
                rows.add(row.set("CATALOG_NAME", catalog).set("SCHEMA_NAME", schema).set("DEFAULT_CHARACTER_SET_NAME", "utf8mb4")
                        .set("DEFAULT_COLLATION_NAME", "utf8mb4_general_ci").set("SQL_PATH", null).build());
                continue;
            }
            boolean own = schema.equals(InformationSchemaProvider.SCHEMA_NAME);
            DataProvider provider = own ? null : session.getProvider(schema);
            // A name with no provider behind it is skipped without a log entry.
            if (!own && provider == null) {
                continue;
            }
            List<TableInfo> tables = new ArrayList<TableInfo>();
            if (own) {
                tables.addAll(java.util.Arrays.asList(session.getMetadata().getTables(null, null, null, null)));
            } else {
                try {
                    tables.addAll(java.util.Arrays.asList(provider.getTables(null, null)));
                    // Views are added after tables, so both appear in TABLES and COLUMNS.
                    tables.addAll(java.util.Arrays.asList(provider.getViews(null, null)));
                } catch (Exception e) {
                    // a database that cannot be read is left out, so the others stay listed
                    session.log(Messages.format("The tables of {0} cannot be read: {1}", schema, e.getMessage()));
                    continue;
                }
            }
            for (TableInfo t : tables) {
                if (kind == TABLES) {
                    rows.add(row.set("TABLE_CATALOG", catalog).set("TABLE_SCHEMA", schema).set("TABLE_NAME", t.getName())
                            .set("TABLE_TYPE", own ? "SYSTEM VIEW" : t.getType() == null ? "BASE TABLE" : t.getType().equals("TABLE") ? "BASE TABLE" : t.getType())
                            .set("ENGINE", own ? "MEMORY" : null).set("TABLE_COMMENT", "").build());
                    continue;
                }
                // Column metadata is read outside the try above, so a failure here ends the whole
                // result instead of skipping one database.
                ColumnInfo[] columns = own ? session.getMetadata().getColumns(null, t.getName(), null) : provider.getColumns(null, t.getName(), null);
                for (int i = 0; i < columns.length; i++) {
                    ColumnInfo c = columns[i];
                    // JDBCType.valueOf throws IllegalArgumentException for a code with no JDBC
                    // type; otherwise Types.VARCHAR, for example, gives "varchar".
                    String type = java.sql.JDBCType.valueOf(c.getType()).getName().toLowerCase();
                    boolean text = c.getType() == java.sql.Types.VARCHAR || c.getType() == java.sql.Types.CHAR
                            || c.getType() == java.sql.Types.LONGVARCHAR || c.getType() == java.sql.Types.CLOB;
                    // Precision goes to CHARACTER_MAXIMUM_LENGTH for text types and to
                    // NUMERIC_PRECISION otherwise. A VARCHAR of precision 255 gets length 255,
                    // NULL numeric fields and COLUMN_TYPE varchar(255), while an INTEGER gets
                    // COLUMN_TYPE integer; ORDINAL_POSITION counts from 1.
                    rows.add(row.set("TABLE_CATALOG", catalog).set("TABLE_SCHEMA", schema).set("TABLE_NAME", t.getName())
                            .set("COLUMN_NAME", c.getName()).set("ORDINAL_POSITION", String.valueOf(i + 1))
                            .set("IS_NULLABLE", c.isNullable() ? "YES" : "NO").set("DATA_TYPE", type)
                            .set("CHARACTER_MAXIMUM_LENGTH", text ? String.valueOf(c.getPrecision()) : null)
                            .set("NUMERIC_PRECISION", text ? null : String.valueOf(c.getPrecision()))
                            .set("NUMERIC_SCALE", text ? null : String.valueOf(c.getScale()))
                            .set("COLUMN_TYPE", text ? type + "(" + c.getPrecision() + ")" : type).build());
                }
            }
        }
        // The rows are plain maps keyed by heading and are matched to the inherited context and
        // column definitions.
        return new TableResult(context, rows, columns);
    }
}
