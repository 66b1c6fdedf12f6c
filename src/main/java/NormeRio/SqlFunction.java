/*
 * Base for scalar functions. Subclasses implement evaluate and can call checkArguments and isNull;
 * the name, result type and argument bounds are fixed at construction.
 */
package NormeRio;

/**
 * A scalar SQL function: its name, the java.sql.Types code of its result and how many arguments it takes.
 */
public abstract class SqlFunction {
    protected final ValueConverter converter = ValueConverter.INSTANCE;
    private final String name;
    private final int type;
    private final int minArgs;
    private final int maxArgs;

    protected SqlFunction(String name, int type, int minArgs, int maxArgs) {
        this.name = name;
        this.type = type;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public abstract Object evaluate(EvalContext context, Object[] args) throws Exception;

    protected void checkArguments(Object[] args) throws CoreException {
        // A null argument array counts as zero arguments. For example, with bounds 1 and 2, three
        // arguments raise an error naming the function and the count 3.
        int n = args == null ? 0 : args.length;
        if (n < minArgs || n > maxArgs) {
            throw Errors.create("Function", Errors.text("Incorrect parameter count in the call to function {0}: {1} given."),
                    new Object[] { name, String.valueOf(n) });
        }
    }

    protected boolean isNull(Object value) {
        return value == null;
    }
}
