package NormeRio;

/**
 * A function call node. The qualifier is what stands before the name (db.f()) or DISTINCT in
 * f(DISTINCT x). CASE holds [operand or null, when1, then1, ..., else?].
 */
class FunctionCall extends NamedExpression {
    private final Object qualifier;
    private final ExpressionList arguments;

    public FunctionCall(String name, Object qualifier, ExpressionList arguments) {
        super(name);
        this.qualifier = qualifier;
        this.arguments = arguments;
    }

    public FunctionCall(String name, ExpressionList arguments) {
        this(name, null, arguments);
    }

    public ExpressionList getArguments() {
        return arguments;
    }

    public boolean hasQualifier() {
        return qualifier != null;
    }

    public Object getQualifier() {
        return qualifier;
    }

    @Override
    public Object evaluate(EvalContext c, ResultCursor cursor) throws Exception {
        if (name.equalsIgnoreCase("CASE")) {
            return evaluateCase(c, cursor);
        }
        SqlFunction function = c.getRegistry().getFunction(name);
        if (function == null) {
            throw new java.sql.SQLSyntaxErrorException(Messages.format("FUNCTION {0} does not exist", name), "42000", 1305);
        }
        Object[] values = new Object[arguments.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = arguments.get(i).evaluate(c, cursor);
        }
        return function.evaluate(c, values);
    }

    private Object evaluateCase(EvalContext c, ResultCursor cursor) throws Exception {
        Expression operand = arguments.get(0);
        Object base = operand == null ? null : operand.evaluate(c, cursor);
        int i = 1;
        for (; i + 1 < arguments.size(); i += 2) {
            Object when = arguments.get(i).evaluate(c, cursor);
            boolean hit = operand == null ? c.getConverter().toBoolean(when, false)
                    : base != null && when != null && EvalContext.compare(base, when) == 0;
            if (hit) {
                return arguments.get(i + 1).evaluate(c, cursor);
            }
        }
        return i < arguments.size() ? arguments.get(i).evaluate(c, cursor) : null;
    }
}
