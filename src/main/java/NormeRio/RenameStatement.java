/*
 * A DdlStatement that passes its source, object type, schema and name through unchanged.
 */
package NormeRio;

/**
 * RENAME TABLE.
 */
class RenameStatement extends DdlStatement {
    public RenameStatement(Object source, String objectType, String schema, String name) {
        super(source, objectType, schema, name);
    }
}
