package NormeRio;

import java.util.ArrayList;
import java.util.List;

/** The rows of a list, then the pager's next pages; a client pager reads one page and reports it to the listeners. */
class ListResultSet extends BaseResultSet {
    private List rows;
    private int index;
    private boolean fullColumnNames;
    private boolean tableAliasPrefix;
    private boolean joined;
    private boolean reported;

    ListResultSet(ConnectionProperties properties, QueryTree tree, List rows) {
        super(properties, tree);
        this.rows = rows == null ? new ArrayList() : rows;
    }

    public void addRow(DataRow row) {
        rows.add(row);
    }

    protected DataRow nextRow() throws Exception {
        while (index >= rows.size()) {
            if (pager == null) {
                return null;
            }
            if (pager instanceof ClientPager) {
                if (reported) {
                    return null;
                }
                reported = true;
                firePage();
            } else if (pager.nextPage()) {
                rows = pager.getRows();
                index = 0;
            } else {
                return null;
            }
        }
        return (DataRow) rows.get(index++);
    }

    public void setFullColumnNames(boolean value) {
        fullColumnNames = value;
    }

    public void setTableAliasPrefix(boolean value) {
        tableAliasPrefix = value;
    }

    public void setJoined(boolean value) {
        joined = value;
    }

    /** Columns of a join are named table.column when full column names are asked for. */
    @Override
    public ColumnInfo[] getColumns() {
        ColumnInfo[] columns = super.getColumns();
        if (!joined || !(fullColumnNames || tableAliasPrefix)) {
            return columns;
        }
        ColumnInfo[] named = new ColumnInfo[columns.length];
        for (int i = 0; i < columns.length; i++) {
            ColumnInfo c = columns[i];
            named[i] = new ColumnInfo(c.getSchema(), c.getTable(), c.getTable() + "." + c.getName(), c.getType(), c.getPrecision(), c.getScale(), c.isNullable());
        }
        return named;
    }
}
