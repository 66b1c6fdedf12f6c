package NormeRio;

/**
 * Root of the expression nodes: evaluated against a context and the cursor's current row.
 */
abstract class Expression {
    public abstract Object evaluate(EvalContext c, ResultCursor cursor) throws Exception;

    public ValueType getType(EvalContext c) throws Exception {
        return ValueType.getDefault();
    }
}
