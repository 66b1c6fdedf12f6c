package NormeRio;

import java.util.ArrayList;

/** Helpers that turn parsed queries into driver requests and backend filters. */
class QueryUtils {
    /** A query capped by MaxRows (limits above 0) unless it asks for fewer rows. */
    public static QueryRequest applyLimits(QueryRequest request, int limits) throws Exception {
        SqlQuery query = request.getQuery();
        if (limits <= 0 || !(query.getStatement() instanceof SelectLookup)) {
            return request;
        }
        SqlQuery capped = SqlQuery.parse(query.getSql());
        SelectLookup select = (SelectLookup) capped.getStatement();
        if (select.limit < 0 || select.limit > limits) {
            select.limit = limits;
        }
        return new QueryRequest(capped, request.getSqlType(), request.getSchemaName());
    }

    /** A SELECT with WHERE, ORDER BY, LIMIT, DISTINCT or a non-column item, which the engine evaluates over all rows. */
    public static boolean isLocalQuery(QueryRequest request, ConnectionProperties properties) {
        LookupKey statement = request.getQuery().getStatement();
        if (!(statement instanceof SelectLookup) || isLastResultInfo(request.getQuery().getTable())) {
            return false;
        }
        SelectLookup select = (SelectLookup) statement;
        if (select.getWhere() != null || !select.getOrderBy().isEmpty() || select.getLimit() >= 0 || select.isDistinct()) {
            return true;
        }
        for (SelectExpression item : select.getSelectItems()) {
            if (!(item.getExpression() instanceof ColumnExpression)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLastResultInfo(TableRef table) {
        return table != null && ZendeskUtils.equalsIgnoreCase(table.getName(), "LastResultInfo");
    }

    // QueryCommand: operands of comparisons and the field lists of requests.
    public static void parseValue(ValueExpression expression, ParsedOperand out) {
        Object value = expression.getValue();
        out.value = value == null ? null : value.toString();
    }

    /** The column's request name (the property, else its name); an unknown column leaves out.column null. */
    public static void parseColumn(ColumnExpression expression, ParsedOperand out, ColumnRegistry columns, String property) {
        out.column = columns.getColumn(expression.getName());
        out.value = out.column == null ? expression.getName()
            : ZendeskUtils.defaultIfEmpty(out.column.getProperty(property), out.column.getName());
    }

    /** A known column compared with a constant: column = 'x', or 'x' = column for (in)equality. */
    public static boolean parseComparison(ComparisonCondition condition, ParsedOperand left, ParsedOperand right, ColumnRegistry columns,
        ComparisonType type, String property) {
        Expression column = condition.getLeft();
        Expression value = condition.getRight();
        if (!(column instanceof ColumnExpression) && (type == ComparisonType.EQUAL || type == ComparisonType.NOT_EQUAL)) {
            column = condition.getRight();
            value = condition.getLeft();
        }
        if (!(column instanceof ColumnExpression) || !(value instanceof ValueExpression)) {
            return false;
        }
        parseColumn((ColumnExpression) column, left, columns, property);
        parseValue((ValueExpression) value, right);
        return left.column != null;
    }

    /** supported lists the operators, e.g. "=,>,<"; none listed allows only "=". */
    public static boolean supportsOperator(String supported, ComparisonType type) {
        for (String op : ZendeskUtils.splitList(ZendeskUtils.defaultIfEmpty(supported, "="), true, ',')) {
            if (op.equalsIgnoreCase(type.getSql())) {
                return true;
            }
        }
        return false;
    }

    /** name=value pairs joined by '&', for the columns of columnMap (all when null); the entries used are taken out of fields. */
    public static String buildFieldList(ArrayList<FieldEntry> fields, String[] columnMap, boolean useInternal, boolean leaveQuoted) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.size(); i++) {
            FieldEntry f = fields.get(i);
            if (columnMap == null || ZendeskUtils.contains(columnMap, f.columnName)) {
                sb.append(sb.length() > 0 ? "&" : "").append(f.name).append('=').append(leaveQuoted ? '"' + f.value + '"' : ZendeskUtils.encode(f.value));
                fields.remove(i--);
            }
        }
        return sb.toString();
    }

    /** The remaining entries as name=value pairs, each after a '&' when leading is set. */
    public static String buildRemainingFields(ArrayList<FieldEntry> fields, boolean leading) {
        StringBuilder sb = new StringBuilder();
        for (FieldEntry f : fields) {
            sb.append(leading || sb.length() > 0 ? "&" : "").append(f.name).append('=').append(ZendeskUtils.encode(f.value));
        }
        return sb.toString();
    }
}
