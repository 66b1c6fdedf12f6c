package NormeRio;

/**
 * ALTER of a table, view, database or other object.
 */
class AlterStatement extends DdlStatement {
    public AlterStatement(Object source, String objectType, String schema, String name) {
        super(source, objectType, schema, name);
    }
}
