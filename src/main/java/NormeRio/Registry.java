package NormeRio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The parse and evaluation context: the SQL functions by name and the rewrite rules applied to
 * function calls as they are parsed.
 */
final class Registry {
    private static final Registry INSTANCE = new Registry();
    private final Hashtable<String, SqlFunction> functions = new Hashtable<String, SqlFunction>();
    private final List<ExpressionRewriter> rewriters = new ArrayList<ExpressionRewriter>();

    private Registry() {
        register(new AsciiCodeFunction());
        register(new RadiansFunction());
        register(new RightFunction());
        rewriters.add(new CoalesceRewriter());
    }

    public static Registry instance() {
        return INSTANCE;
    }

    public void register(SqlFunction function) {
        functions.put(function.getName().toUpperCase(), function);
    }

    /** The function of that name, or null. */
    public SqlFunction getFunction(String name) {
        return functions.get(name.toUpperCase());
    }

    public Expression rewrite(NamedExpression node) throws Exception {
        for (ExpressionRewriter r : rewriters) {
            if (r.canRewrite(node)) {
                return r.rewrite(node);
            }
        }
        return node;
    }

    /** The database a statement targets, or null when the session's database applies. */
    public String resolve(LookupKey key) {
        return key.getDatabase();
    }
}
