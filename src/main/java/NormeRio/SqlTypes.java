/*
 * Maps java.sql.Types codes to short type names and to Java class names, and maps names back to
 * codes. Names and codes do not round-trip one to one: several codes share a name, and the reverse
 * lookup picks one representative code per name.
 */
package NormeRio;

import java.sql.Types;

/** Names of java.sql.Types codes as the Zendesk operations use them. */
public class SqlTypes {
    public static String getTypeName(int type) {
        switch (type) {
            case Types.DATE:
                return "date";
            case Types.TIMESTAMP:
                return "datetime";
            case Types.BOOLEAN:
            case Types.BIT:
                return "bool";
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
                return "int";
            case Types.BIGINT:
                return "long";
            case Types.DECIMAL:
            case Types.NUMERIC:
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
                return "double";
            // Codes without a case here, such as TIME, VARCHAR or BINARY, fall to "string".
            default:
                return "string";
        }
    }

    /** The Java class of a java.sql.Types code's values. */
    public static String getClassName(int type) {
        switch (type) {
            case Types.BIT:
            case Types.BOOLEAN:
                return "java.lang.Boolean";
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                return "java.lang.Integer";
            case Types.BIGINT:
                return "java.lang.Long";
            case Types.REAL:
                return "java.lang.Float";
            case Types.FLOAT:
            case Types.DOUBLE:
                return "java.lang.Double";
            case Types.DECIMAL:
            case Types.NUMERIC:
                return "java.math.BigDecimal";
            case Types.DATE:
                return "java.sql.Date";
            case Types.TIME:
                return "java.sql.Time";
            case Types.TIMESTAMP:
                return "java.sql.Timestamp";
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                // "[B" is the JVM's class name for byte[].
                return "[B";
            default:
                return "java.lang.String";
        }
    }

    /** The java.sql.Types code of a type name of getTypeName; any other name is VARCHAR. */
    public static int getTypeCode(String name) {
        // The six representatives cover every name getTypeName returns except "string". Matching
        // ignores case, so "INT" gives INTEGER and SMALLINT is never returned; "string", or any
        // unknown name, ends at VARCHAR.
        for (int type : new int[] { Types.DATE, Types.TIMESTAMP, Types.BOOLEAN, Types.INTEGER, Types.BIGINT, Types.DOUBLE }) {
            if (getTypeName(type).equalsIgnoreCase(name)) {
                return type;
            }
        }
        return Types.VARCHAR;
    }

    /** A driver metadata table: INFORMATION_SCHEMA's, or a name starting with sys_ (driver statements). */
    public static boolean isSchemaObject(String catalog, String schema, String name) {
        // name must be non-null. It is lowercased first, so for example "SYS_Tables" matches in
        // any schema.
        return "INFORMATION_SCHEMA".equalsIgnoreCase(schema) || name.toLowerCase().startsWith("sys_");
    }
}
