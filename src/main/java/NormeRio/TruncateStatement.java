package NormeRio;

/**
 * TRUNCATE [TABLE] name.
 */
class TruncateStatement extends DdlStatement {
    public TruncateStatement(Object source, String objectType, String schema, String name) {
        super(source, objectType, schema, name);
    }
}
