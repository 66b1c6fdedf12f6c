package NormeRio;

/**
 * A variable reference: @@name, @@global.name, @@session.name or the user variable @name. Its
 * value comes from the query parameter of the same name.
 */
class SystemVariable extends ColumnSpec {
    private final String scope;

    public SystemVariable(String scope, String name) {
        super(name, null);
        this.scope = scope;
    }

    /** "@" for a user variable, "GLOBAL" or "SESSION" otherwise. */
    public String getScope() {
        return scope;
    }

    /** Parses the text of a variable token, e.g. "@@global.x" or "@u". */
    static SystemVariable of(String token) {
        if (!token.startsWith("@@")) {
            return new SystemVariable("@", token.substring(1));
        }
        String name = token.substring(2);
        String scope = "SESSION";
        int dot = name.indexOf('.');
        if (dot > 0) {
            String prefix = name.substring(0, dot).toUpperCase();
            if (prefix.equals("GLOBAL") || prefix.equals("SESSION") || prefix.equals("LOCAL")) {
                scope = prefix.equals("GLOBAL") ? "GLOBAL" : "SESSION";
                name = name.substring(dot + 1);
            }
        }
        return new SystemVariable(scope, name);
    }

    @Override
    public Object evaluate(EvalContext c, ResultCursor cursor) {
        return c.getParameter(getName());
    }
}
