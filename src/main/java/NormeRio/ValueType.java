/*
 * Maps a Java value to an expression type, and an expression type to its java.sql.Types code;
 * STRING serves as both the default and the fallback.
 */
package NormeRio;

/**
 * Value types of expressions.
 */
enum ValueType {
    STRING, INTEGER, DOUBLE, BOOLEAN, DATE, NULL;

    public static ValueType getDefault() {
        return STRING;
    }

    public static ValueType of(Object o) {
        if (o == null) {
            return NULL;
        } else if (o instanceof Boolean) {
            return BOOLEAN;
        } else if (o instanceof Integer || o instanceof Long) {
            return INTEGER;
        } else if (o instanceof Number) {
            return DOUBLE;
        } else if (o instanceof java.util.Date) {
            return DATE;
        }
        return STRING;
    }

    /** The java.sql.Types code of the type. */
    public int sqlType() {
        switch (this) {
            case INTEGER: return java.sql.Types.BIGINT;
            case DOUBLE: return java.sql.Types.DOUBLE;
            case BOOLEAN: return java.sql.Types.BOOLEAN;
            case DATE: return java.sql.Types.TIMESTAMP;
            // STRING and NULL both land here as VARCHAR.
            default: return java.sql.Types.VARCHAR;
        }
    }
}
