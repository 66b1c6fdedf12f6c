/*
 * Builds the result column list from the select list and the columns the call reported. A "*" item
 * expands to every reported column. Any other item gets its label as column name and the reported
 * type of the matching name, with its source name kept in a parallel array for sourceName.
 */
package NormeRio;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/** Result columns from the select list, typed by the columns the call reported. */
class ColumnListWorker extends ResultWorker {
    private final ColumnInfo[] columns;
    private final String[] sources;

    ColumnListWorker(NodeList<SelectExpression> selectList, ColumnInfo[] reported) {
        List<ColumnInfo> out = new ArrayList<ColumnInfo>();
        List<String> names = new ArrayList<String>();
        for (SelectExpression item : selectList) {
            String name = SchemaWorker.nameOf(item);
            // "*" copies the reported ColumnInfo objects as they are, keeping their own sizes and
            // nullability.
            if (name.equals("*")) {
                for (ColumnInfo c : reported) {
                    out.add(c);
                    names.add(c.getName());
                }
                continue;
            }
            ColumnInfo type = null;
            // The loop does not stop at a match, so the last column with that name wins.
            for (ColumnInfo c : reported) {
                type = c.getName().equalsIgnoreCase(name) ? c : type;
            }
            // An item with no reported column, such as a computed expression, is typed VARCHAR;
            // every built column has size 255 and is nullable.
            out.add(new ColumnInfo(null, null, item.getLabel(), type == null ? Types.VARCHAR : type.getType(), 255, 0, true));
            names.add(name);
        }
        columns = out.toArray(new ColumnInfo[0]);
        sources = names.toArray(new String[0]);
    }

    public ColumnInfo[] getColumns() {
        return columns;
    }

    protected String sourceName(int column) {
        return sources[column];
    }
}
