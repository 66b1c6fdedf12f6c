package NormeRio;

/**
 * SHOW [GLOBAL | SESSION] STATUS.
 */
class ShowStatusStatement extends LookupKey {
    public ShowStatusStatement(Object source) {
        super(source);
    }
}
