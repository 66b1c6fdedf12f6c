package NormeRio;

/**
 * The system functions the server answers itself, and their detection in a select list.
 */
final class FunctionNames {
    static final String SCOPE_IDENTITY = "SCOPE_IDENTITY";
    static final String CONNECTION_ID = "CONNECTION_ID";
    static final String USER = "USER";
    static final String DATABASE = "DATABASE";
    static final String VERSION = "VERSION";
    static final String LAST_INSERT_ID = "LAST_INSERT_ID";
    static final String CURRENT_USER = "CURRENT_USER";
    private static final String[] ALL = {SCOPE_IDENTITY, CONNECTION_ID, USER, DATABASE, VERSION, LAST_INSERT_ID,
        CURRENT_USER};

    private FunctionNames() {
    }

    /** The name of the lone system function a table-less SELECT calls without arguments, else null. */
    static String functionName(LookupKey statement) {
        if (!(statement instanceof SelectLookup) || statement.getTarget() != null
                || statement.getSelectItems().size() != 1) {
            return null;
        }
        Object value = statement.getSelectItems().get(0).getValue();
        String name = null;
        if (value instanceof FunctionCall && ((FunctionCall) value).getArguments().size() == 0) {
            name = ((FunctionCall) value).getName();
        } else if (value instanceof ColumnExpression) {
            // CURRENT_USER may be written without parentheses
            name = ((ColumnExpression) value).getName();
            name = CURRENT_USER.equalsIgnoreCase(name) ? name : null;
        }
        for (String f : ALL) {
            if (f.equalsIgnoreCase(name)) {
                return f;
            }
        }
        return null;
    }
}
