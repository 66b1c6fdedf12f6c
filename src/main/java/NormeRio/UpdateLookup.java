package NormeRio;

/**
 * UPDATE table SET column = value, ... [WHERE condition].
 */
class UpdateLookup extends ModifyLookup {
    public UpdateLookup(Object source) {
        super(source);
    }
}
