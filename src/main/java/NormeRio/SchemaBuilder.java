/*
 * Turns column lists into column arrays and simple SELECT statements. Both select builders collect
 * the column names and share one private method that quotes them and the table name with
 * backticks, then parses the resulting text as SQL.
 */
package NormeRio;

import java.util.List;

/** Builds columns and SELECT trees from the columns a call or a table reports. */
class SchemaBuilder {
    /** Columns from "@isschema" rows (name, type, size). */
    public static ColumnInfo[] toColumns(ConnectionProperties properties, String table, List rows) {
        // The rows alone define the columns; no session is passed and the catalog comes from the
        // connection properties.
        return SchemaReader.readColumns(null, properties.getCatalog(), rows);
    }

    public static QueryTree buildQueryTree(ColumnInfo[] columns, QualifiedName name, boolean quoted, TableRef table) throws Exception {
        String[] names = new String[columns.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = columns[i].getName();
        }
        // The table in the FROM clause is the qualified name's own name; the quoted flag and the
        // table reference play no part.
        return select(names, name.getName()).getQueryTree();
    }

    public static SqlQuery buildSelect(ColumnRegistry columns, String table, boolean quoted, TableRef ref) throws Exception {
        String[] names = new String[columns.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = columns.getColumn(i).getName();
        }
        return select(names, table);
    }

    private static SqlQuery select(String[] names, String table) throws Exception {
        StringBuilder sb = new StringBuilder("SELECT ");
        for (int i = 0; i < names.length; i++) {
            sb.append(i > 0 ? ", " : "").append('`').append(names[i].replace("`", "``")).append('`');
        }
        // Backticks inside names are doubled, so names {"id", "a`b"} on table "t" give SELECT
        // `id`, `a``b` FROM `t`, and an empty list gives SELECT * FROM `t`.
        return SqlQuery.parse(sb.append(names.length == 0 ? "*" : "").append(" FROM `").append(table.replace("`", "``")).append('`').toString());
    }
}
