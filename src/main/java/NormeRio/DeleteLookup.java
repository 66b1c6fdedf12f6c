package NormeRio;

/**
 * DELETE FROM table [WHERE condition].
 */
class DeleteLookup extends ModifyLookup {
    public DeleteLookup(Object source) {
        super(source);
    }
}
