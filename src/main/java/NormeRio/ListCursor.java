package NormeRio;

import java.sql.SQLSyntaxErrorException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A cursor over rows held in memory, and the evaluation of a SELECT over such rows.
 */
class ListCursor implements ResultCursor {
    private final ColumnInfo[] columns;
    private final List<Object[]> rows;
    private int index = -1;

    public ListCursor(ColumnInfo[] columns, List<Object[]> rows) {
        this.columns = columns;
        this.rows = rows;
    }

    @Override
    public ColumnInfo[] getColumns() {
        return columns;
    }

    @Override
    public boolean next() {
        if (index < rows.size()) {
            index++;
        }
        return index < rows.size();
    }

    @Override
    public Object getObject(int column, int sqlType) {
        return rows.get(index)[column];
    }

    @Override
    public void close() {
        index = rows.size();
    }

    public int size() {
        return rows.size();
    }

    /**
     * Runs the select list, WHERE, ORDER BY and LIMIT of a SELECT over the source rows; maxrow
     * above 0 caps the row count. ORDER BY may name a result heading.
     */
    static ListCursor select(final SelectLookup select, ResultCursor source, EvalContext ctx, int maxrow) throws Exception {
        ColumnInfo[] in = source.getColumns();
        List<Expression> items = new ArrayList<Expression>();
        List<ColumnInfo> out = new ArrayList<ColumnInfo>();
        for (SelectExpression item : select.getSelectItems()) {
            Expression e = item.getExpression();
            if (e instanceof ColumnExpression && ((ColumnExpression) e).getName().equals("*")) {
                for (ColumnInfo c : in) {
                    items.add(new ColumnExpression(null, c.getName()));
                    out.add(c);
                }
            } else {
                items.add(e);
                out.add(new ColumnInfo(null, null, item.getLabel(), typeOf(e, in), 255, 0, true));
            }
        }
        final int keys = select.getOrderBy().size();
        List<Object[]> rows = new ArrayList<Object[]>();
        while (source.next()) {
            if (select.getWhere() != null && !ctx.getConverter().toBoolean(select.getWhere().evaluate(ctx, source), false)) {
                continue;
            }
            Object[] row = new Object[items.size() + keys];
            for (int i = 0; i < items.size(); i++) {
                // a COUNT item keeps its argument's value, counted below
                row[i] = isCount(items.get(i)) ? countArgument((FunctionCall) items.get(i), ctx, source) : items.get(i).evaluate(ctx, source);
            }
            for (int k = 0; k < keys; k++) {
                row[items.size() + k] = orderKey(select.getOrderBy().get(k), ctx, source, out, row);
            }
            rows.add(row);
        }
        source.close();
        final int width = items.size();
        if (hasCount(items)) {
            rows = aggregate(items, rows, width, width + keys);
        }
        if (keys > 0) {
            Collections.sort(rows, new Comparator<Object[]>() {
                public int compare(Object[] a, Object[] b) {
                    for (int k = 0; k < keys; k++) {
                        Object x = a[width + k];
                        Object y = b[width + k];
                        int c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : EvalContext.compare(x, y);
                        if (c != 0) {
                            return select.isDescending(k) ? -c : c;
                        }
                    }
                    return 0;
                }
            });
        }
        if (select.isDistinct()) {
            List<Object[]> unique = new ArrayList<Object[]>();
            for (Object[] r : rows) {
                boolean seen = false;
                for (Object[] u : unique) {
                    seen = seen || Arrays.equals(Arrays.copyOf(u, width), Arrays.copyOf(r, width));
                }
                if (!seen) {
                    unique.add(r);
                }
            }
            rows = unique;
        }
        long from = Math.min(select.getOffset(), rows.size());
        long to = select.getLimit() < 0 ? rows.size() : Math.min(rows.size(), from + select.getLimit());
        if (maxrow > 0) {
            to = Math.min(to, from + maxrow);
        }
        List<Object[]> result = new ArrayList<Object[]>();
        for (Object[] r : rows.subList((int) from, (int) to)) {
            result.add(Arrays.copyOf(r, width));
        }
        return new ListCursor(out.toArray(new ColumnInfo[0]), result);
    }

    private static boolean isCount(Expression e) {
        return e instanceof FunctionCall && ((FunctionCall) e).getName().equalsIgnoreCase("COUNT");
    }

    private static boolean hasCount(List<Expression> items) {
        for (Expression e : items) {
            if (isCount(e)) {
                return true;
            }
        }
        return false;
    }

    private static Object countArgument(FunctionCall count, EvalContext ctx, ResultCursor source) throws Exception {
        Expression arg = count.getArguments().size() == 1 ? count.getArguments().get(0) : null;
        if (arg == null) {
            throw new SQLSyntaxErrorException("COUNT takes one argument.", "42000", 1064);
        }
        return arg instanceof ColumnExpression && ((ColumnExpression) arg).getName().equals("*") ? Boolean.TRUE : arg.evaluate(ctx, source);
    }

    /** COUNT(*), COUNT(x) and COUNT(DISTINCT x) over all rows give one row; other items take the first row's values. */
    private static List<Object[]> aggregate(List<Expression> items, List<Object[]> rows, int width, int length) {
        Object[] one = rows.isEmpty() ? new Object[length] : rows.get(0).clone();
        for (int i = 0; i < width; i++) {
            if (isCount(items.get(i))) {
                List<Object> seen = new ArrayList<Object>();
                long n = 0;
                for (Object[] r : rows) {
                    if (r[i] != null && !("DISTINCT".equals(((FunctionCall) items.get(i)).getQualifier()) && seen.contains(r[i]))) {
                        seen.add(r[i]);
                        n++;
                    }
                }
                one[i] = n;
            }
        }
        List<Object[]> result = new ArrayList<Object[]>();
        result.add(one);
        return result;
    }

    private static Object orderKey(Expression e, EvalContext ctx, ResultCursor source, List<ColumnInfo> out, Object[] row) throws Exception {
        if (e instanceof LiteralValue && ((LiteralValue) e).getValue() instanceof Long) {
            // ORDER BY 2 sorts by the second result column
            long n = (Long) ((LiteralValue) e).getValue();
            if (n < 1 || n > out.size()) {
                throw new SQLSyntaxErrorException(Messages.format("Unknown column '{0}' in 'order clause'", n), "42S22", 1054);
            }
            return row[(int) n - 1];
        }
        try {
            return e.evaluate(ctx, source);
        } catch (SQLSyntaxErrorException unknown) {
            if (e instanceof ColumnExpression) {
                for (int i = 0; i < out.size(); i++) {
                    if (out.get(i).getName().equalsIgnoreCase(((ColumnExpression) e).getName())) {
                        return row[i];
                    }
                }
            }
            throw unknown;
        }
    }

    private static int typeOf(Expression e, ColumnInfo[] in) {
        if (isCount(e)) {
            return Types.BIGINT;
        } else if (e instanceof ColumnExpression) {
            for (ColumnInfo c : in) {
                if (c.getName().equalsIgnoreCase(((ColumnExpression) e).getName())) {
                    return c.getType();
                }
            }
        } else if (e instanceof LiteralValue) {
            return ((LiteralValue) e).getType(null).sqlType();
        }
        return Types.VARCHAR;
    }
}
