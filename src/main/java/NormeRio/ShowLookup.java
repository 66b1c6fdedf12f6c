package NormeRio;

/**
 * A SHOW statement the server answers with OK alone (WARNINGS, ERRORS, ENGINES, CREATE ...).
 */
class ShowLookup extends LookupKey {
    public ShowLookup(Object source) {
        super(source);
    }
}
