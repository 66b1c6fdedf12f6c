/*
 * Builds the result-column descriptions of a single-table select, plus the name of the source
 * column behind each result column. The table's registry is found by lower-cased name in the given
 * schemas, a star item expands to the registry's columns, and any other item must match a registry
 * column unless flexible is set.
 */
package NormeRio;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** Result columns from the select list and the table's columns; with a flexible schema an undefined column reads as text. */
class SchemaWorker extends ResultWorker {
    private final ColumnInfo[] columns;
    /**
     * Parallel to columns: entry i is the source column name that result column i reads.
     */
    private final String[] sources;

    SchemaWorker(ConnectionProperties properties, QueryTree tree, Hashtable schemas, boolean flexible) throws Exception {
        String table = tree.getSelect().getTableName();
        ColumnRegistry registry = schemas == null ? null : (ColumnRegistry) schemas.get(table.toLowerCase());
        List<ColumnInfo> out = new ArrayList<ColumnInfo>();
        List<String> names = new ArrayList<String>();
        for (SelectExpression item : tree.getSelectList()) {
            String name = nameOf(item);
            // A star expands only when the table has a registry, and each registry column is added
            // as is, so both arrays stay aligned.
            if (name.equals("*") && registry != null) {
                for (ColumnInfo c : registry.getColumns()) {
                    out.add(c);
                    names.add(c.getName());
                }
                continue;
            }
            ColumnInfo c = registry == null ? null : registry.getColumn(name);
            if (c == null && !flexible) {
                throw new ProviderException(Messages.format("Unknown column [{0}] in table [{1}].", name, table), null);
            }
            // An item not in the registry becomes a VARCHAR of precision 255, and the heading is
            // the label, so in SELECT id AS x the heading is x while the source stays id.
            out.add(new ColumnInfo(null, table, item.getLabel(), c == null ? Types.VARCHAR : c.getType(), c == null ? 255 : c.getPrecision(), 0, true));
            names.add(name);
        }
        columns = out.toArray(new ColumnInfo[0]);
        sources = names.toArray(new String[0]);
    }

    /** The column a select item reads: its column's name, else its name. */
    static String nameOf(SelectExpression item) {
        return item.getExpression() instanceof ColumnExpression ? ((ColumnExpression) item.getExpression()).getName() : item.getName();
    }

    public ColumnInfo[] getColumns() {
        return columns;
    }

    protected String sourceName(int column) {
        return sources[column];
    }
}
