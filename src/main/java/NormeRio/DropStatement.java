package NormeRio;

/**
 * DROP of a table, view, database or other object.
 */
class DropStatement extends DdlStatement {
    public DropStatement(Object source, String objectType, String schema, String name) {
        super(source, objectType, schema, name);
    }
}
