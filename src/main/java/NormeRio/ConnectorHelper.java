/*
 * Resolves table definitions for a call context and turns values into typed, formatted text. Both
 * getColumnRegistry and getTableInfo go through table(), which searches the context's "tables"
 * attribute or else the shipped definitions, so an unknown name fails the same way. getTypeCode
 * and formatValue treat the same three type names as numbers. storeCustomValues and addSucceeded
 * post-process reply records: one copies key values under their column names, the other collects
 * the records marked successful.
 */
package NormeRio;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/** Table definition lookups, value typing and record URIs for the Zendesk operations. */
public class ConnectorHelper {

    /**
     * A "tables" list set on the context takes precedence, and the shipped definitions are
     * searched only when none is set. A name found in neither throws, so callers never receive
     * null.
     */
    private static ScriptInfo table(ExecutionContext context, String tableName) throws ConnectorException {
        List<ScriptInfo> tables = (List<ScriptInfo>) context.getAttribute("tables");
        ScriptInfo info = ScriptInfo.find(tables == null ? ScriptInfo.getShipped() : tables, tableName);
        if (info == null) {
            throw new ConnectorException("Invalid Table", "The table '{0}' does not exist.", tableName);
        }
        return info;
    }

    public static ColumnRegistry getColumnRegistry(ExecutionContext context, String tableName) throws ConnectorException {
        return table(context, tableName).getColumns();
    }

    /**
     * Whatever required says, an unknown table throws through table().
     */
    public static TableInfo getTableInfo(ExecutionContext context, String tableName, boolean required) throws ConnectorException {
        return table(context, tableName).getTable();
    }

    /** Puts the expression's value, as text, into the holder. */
    public static void evaluate(ValueExpression expression, ParsedOperand holder) {
        Object value = expression.getValue();
        holder.value = value == null ? null : value.toString();
    }

    /**
     * The numeric names give NUMBER, "bool" in any case gives BOOLEAN and "aggregate" gives RAW.
     * Any other name gets defaultCode.
     */
    public static int getTypeCode(String typeName, int defaultCode) {
        if (ZendeskUtils.contains(new String[] { "int", "long", "double" }, typeName)) {
            return TypeCodes.NUMBER;
        }
        if (ZendeskUtils.equalsIgnoreCase(typeName, "bool")) {
            return TypeCodes.BOOLEAN;
        }
        return ZendeskUtils.equalsIgnoreCase(typeName, "aggregate") ? TypeCodes.RAW : defaultCode;
    }

    /** Numbers in plain notation; other values as given. */
    public static String formatValue(String value, String type, String style) throws ConnectorException {
        if (ZendeskUtils.contains(new String[] { "int", "long", "double" }, type)) {
            try {
                // BigDecimal keeps the exact digits and toPlainString drops exponent notation. For
                // example, " 1.5E3 " is trimmed and becomes "1500".
                return new BigDecimal(value.trim()).toPlainString();
            } catch (NumberFormatException e) {
                throw new ConnectorException("Invalid Value", "'{0}' is not a number.", value);
            }
        }
        return value;
    }

    public static String buildKey(ArrayList<FieldFilter> keys, KeyTemplate template) {
        return template.format(keys);
    }

    /** Gives each result record its key columns' values under the column names, from the reply's names. */
    public static void storeCustomValues(ColumnInfo[] keyColumns, Database database, Vector<DataRecord> results) {
        for (DataRecord result : results) {
            for (ColumnInfo column : keyColumns) {
                // The reply may name the field by the column's "other:internalName" property. When
                // that property is empty, the column name itself is the source.
                String source = ZendeskUtils.defaultIfEmpty(column.getProperty("other:internalName"), column.getName());
                // A value already present under the column name is kept. For example, a column
                // "id" with internal name "ticket_id" on a record holding only ticket_id=7 gains
                // id=7.
                if (result.get(column.getName()) == null && result.get(source) != null) {
                    result.put(column.getName(), result.get(source));
                }
            }
        }
    }

    /** Adds the results marked successful that the list does not hold yet. */
    public static void addSucceeded(ArrayList<DataRecord> list, Vector<DataRecord> results) {
        for (DataRecord result : results) {
            // Only the exact text "true" counts. DataRecord does not override equals, so contains
            // checks identity and two equal-looking records are both added.
            if ("true".equals(result.get("success")) && !list.contains(result)) {
                list.add(result);
            }
        }
    }
}
