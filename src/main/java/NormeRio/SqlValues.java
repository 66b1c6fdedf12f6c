package NormeRio;

/**
 * SQL constants.
 */
final class SqlValues {
    private SqlValues() {
    }

    /** SQL NULL as held by a LiteralValue. */
    public static Object nullValue() {
        return null;
    }
}
