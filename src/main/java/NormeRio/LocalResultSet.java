package NormeRio;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/** A query the engine evaluates over every row read (ListCursor.select), or the count the count endpoint gave. */
class LocalResultSet implements ResultCursor {
    private final ConnectionProperties properties;
    private final DataPager pager;
    private final SqlQuery query;
    private ListCursor result;

    LocalResultSet(ConnectionProperties properties, DataPager pager, SqlQuery query) {
        this.properties = properties;
        this.pager = pager;
        this.query = query;
    }

    public void load() throws Exception {
        List rows = pager.getRows();
        SelectLookup select = query.getQueryTree().getSelect();
        ColumnRegistry table = SchemaCache.get(properties.getProperty("Location"), select.getTableName());
        ColumnInfo[] columns = table != null ? table.getColumns() : namesOf(rows);
        List<Object[]> values = new ArrayList<Object[]>();
        for (Object row : rows) {
            Object[] v = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                v[i] = ResultWorker.convert(((DataRow) row).get(columns[i].getName()), columns[i].getType());
            }
            values.add(v);
        }
        ListCursor source = new ListCursor(columns, values);
        EvalContext context = new EvalContext(Registry.instance(), new ArrayList<ColumnRef>());
        result = readCount(select, rows);
        if (result == null) {
            result = ListCursor.select(select, source, context, 0);
        }
        pager.close();
    }

    /** The count the reader read (COUNT without WHERE, the count endpoint), else null. */
    private static ListCursor readCount(SelectLookup select, List rows) {
        NodeList<SelectExpression> items = select.getSelectItems();
        if (items.size() != 1 || !(items.get(0).getExpression() instanceof FunctionCall) || rows.size() != 1
            || !((FunctionCall) items.get(0).getExpression()).getName().equalsIgnoreCase("COUNT")) {
            return null;
        }
        String read = ((DataRow) rows.get(0)).get(items.get(0).getLabel());
        if (read == null) {
            return null;
        }
        List<Object[]> one = new ArrayList<Object[]>();
        one.add(new Object[] {Long.valueOf(read.trim())});
        return new ListCursor(new ColumnInfo[] {new ColumnInfo(items.get(0).getLabel(), Types.BIGINT)}, one);
    }

    /** Without a table definition, the fields of the rows read as text columns. */
    private static ColumnInfo[] namesOf(List rows) {
        List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        List<String> seen = new ArrayList<String>();
        for (Object row : rows) {
            for (String name : ((DataRow) row).getNames()) {
                if (!seen.contains(name.toLowerCase())) {
                    seen.add(name.toLowerCase());
                    columns.add(new ColumnInfo(name, Types.VARCHAR));
                }
            }
        }
        return columns.toArray(new ColumnInfo[0]);
    }

    public ColumnInfo[] getColumns() {
        return result.getColumns();
    }

    public boolean next() {
        return result.next();
    }

    public Object getObject(int column, int sqlType) {
        return result.getObject(column, sqlType);
    }

    public void close() {
        result.close();
    }
}
