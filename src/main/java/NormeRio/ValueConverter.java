package NormeRio;

import java.math.BigDecimal;

/**
 * Converts SQL values between text, numbers and booleans; a value that does not convert gives the default.
 */
public class ValueConverter {
    /**
     * Shared instance for callers of the non-static format and parse.
     */
    public static final ValueConverter INSTANCE = new ValueConverter();

    public static String asString(Object value, String def) {
        if (value == null) {
            return def;
        }
        if (value instanceof BigDecimal) {
            // Plain text avoids exponent form: 1E+3 gives "1000".
            return ((BigDecimal) value).toPlainString();
        }
        return value.toString();
    }

    public static int asInt(Object value, int def) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? 1 : 0;
        }
        double d = toDouble(value, Double.NaN);
        return Double.isNaN(d) ? def : (int) d;
    }

    public static double toDouble(Object value, double def) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? 1 : 0;
        }
        if (value != null) {
            try {
                // Surrounding spaces are trimmed first; text that fails to parse gives def.
                return Double.parseDouble(value.toString().trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    /** true/false in any case, or a number (non-zero is true). */
    public static boolean toBoolean(Object value, boolean def) {
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        if (value != null) {
            String s = value.toString().trim();
            if (s.equalsIgnoreCase("true")) {
                return true;
            }
            if (s.equalsIgnoreCase("false")) {
                return false;
            }
            // Other text counts as a number: "2" is true, "0.0" is false, and "yes" gives def.
            double d = toDouble(s, Double.NaN);
            return Double.isNaN(d) ? def : d != 0;
        }
        return def;
    }

    // Driver values (AbstractDataProvider.buildParams): text of a value, and a value of a java.sql.Types type.
    public String format(Object value) {
        if (value instanceof java.util.Date) {
            // Local time with a literal T and no zone, such as 2020-01-02T03:04:05; a new
            // formatter is made on each call.
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            return f.format((java.util.Date) value);
        }
        return value == null ? null : value instanceof java.math.BigDecimal ? ((java.math.BigDecimal) value).toPlainString() : value.toString();
    }

    public Object parse(String text, int type, int size) throws Exception {
        switch (type) {
            case java.sql.Types.DECIMAL:
            case java.sql.Types.NUMERIC:
                return new java.math.BigDecimal(text.trim());
            case java.sql.Types.DOUBLE:
            case java.sql.Types.FLOAT:
                return Double.valueOf(text.trim());
            case java.sql.Types.TIMESTAMP:
                // Timestamp.valueOf needs a space between date and time, so the T written by
                // format is replaced before parsing.
                return java.sql.Timestamp.valueOf(text.trim().replace('T', ' '));
            default:
                // Any other type keeps the text, cut to size when size is positive: "abcdef" with
                // size 4 gives "abcd".
                return size > 0 && text.length() > size ? text.substring(0, size) : text;
        }
    }
}
