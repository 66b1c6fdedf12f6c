package NormeRio;

/**
 * CREATE of any object but a database.
 */
class CreateStatement extends DdlStatement {
    public CreateStatement(Object source, String objectType, String schema, String name) {
        super(source, objectType, schema, name);
    }
}
