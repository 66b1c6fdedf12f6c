package NormeRio;

/**
 * INSERT INTO table [(columns)] VALUES (values) (one row).
 */
class InsertLookup extends ModifyLookup {
    public InsertLookup(Object source) {
        super(source);
    }
}
