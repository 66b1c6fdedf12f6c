package NormeRio;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * A query the engine evaluates over every row the table's operation read: the select list,
 * WHERE, ORDER BY, LIMIT and COUNT.
 */
class LocalResultSet implements ResultCursor {
    private final DataPager pager;
    private final SqlQuery query;
    private ListCursor result;

    LocalResultSet(ConnectionProperties properties, DataPager pager, SqlQuery query) {
        this.pager = pager;
        this.query = query;
    }

    public void load() throws Exception {
        List rows = pager.getRows();
        SelectLookup select = query.getQueryTree().getSelect();
        ColumnRegistry table = SchemaCache.get(select.getTableName());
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
        result = isCount(select) ? count(select, source, context, rows) : ListCursor.select(select, source, context, 0);
        pager.close();
    }

    private static boolean isCount(SelectLookup select) {
        for (SelectExpression item : select.getSelectItems()) {
            if (!(item.getExpression() instanceof FunctionCall) || !((FunctionCall) item.getExpression()).getName().equalsIgnoreCase("COUNT")) {
                return false;
            }
        }
        return true;
    }

    /** COUNT(*) counts the rows that pass the WHERE, COUNT(col) those with a value; a count the reader read is taken as is. */
    private static ListCursor count(SelectLookup select, ListCursor source, EvalContext context, List rows) throws Exception {
        NodeList<SelectExpression> items = select.getSelectItems();
        ColumnInfo[] columns = new ColumnInfo[items.size()];
        Object[] counts = new Object[items.size()];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = new ColumnInfo(items.get(i).getLabel(), Types.BIGINT);
            counts[i] = Long.valueOf(0);
        }
        String read = rows.size() == 1 ? ((DataRow) rows.get(0)).get(items.get(0).getLabel()) : null;
        if (read != null) {
            counts[0] = Long.valueOf(read.trim());
        } else {
            while (source.next()) {
                if (select.getWhere() != null && !context.getConverter().toBoolean(select.getWhere().evaluate(context, source), false)) {
                    continue;
                }
                for (int i = 0; i < counts.length; i++) {
                    ExpressionList args = ((FunctionCall) items.get(i).getExpression()).getArguments();
                    Object arg = args.size() == 0 ? null : args.get(0);
                    boolean all = arg == null || arg instanceof ColumnExpression && ((ColumnExpression) arg).getName().equals("*");
                    if (all || ((Expression) arg).evaluate(context, source) != null) {
                        counts[i] = Long.valueOf(((Long) counts[i]).longValue() + 1);
                    }
                }
            }
        }
        List<Object[]> one = new ArrayList<Object[]>();
        one.add(counts);
        return new ListCursor(columns, one);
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
