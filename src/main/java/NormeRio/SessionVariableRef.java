package NormeRio;

/**
 * SELECT of one variable and nothing else, e.g. select @@version_comment limit 1.
 */
class SessionVariableRef extends LookupKey {
    private final SystemVariable variable;

    public SessionVariableRef(Object source, SystemVariable variable) {
        super(source);
        this.variable = variable;
    }

    /** "@", "GLOBAL" or "SESSION". */
    public String getScope() {
        return variable.getScope();
    }

    public String getName() {
        return variable.getName();
    }
}
