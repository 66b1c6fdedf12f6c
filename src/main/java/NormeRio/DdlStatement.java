package NormeRio;

/**
 * Base of the DDL statements: the keyword's object type (TABLE, VIEW, DATABASE, ...) and the
 * object's [schema.]name.
 */
abstract class DdlStatement extends LookupKey {
    final String objectType;
    final String schema;
    final String name;

    protected DdlStatement(Object source, String objectType, String schema, String name) {
        super(source);
        this.objectType = objectType;
        this.schema = schema;
        this.name = name;
    }

    public String getObjectType() {
        return objectType;
    }

    @Override
    public String getObjectName() {
        return name;
    }

    /** The database: the named one for DATABASE/SCHEMA objects, else the name's qualifier. */
    @Override
    public String getDatabase() {
        return "DATABASE".equals(objectType) || "SCHEMA".equals(objectType) ? name : schema;
    }
}
