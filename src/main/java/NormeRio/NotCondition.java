/*
 * Negates the boolean value of its operand, keeping SQL's three-valued logic.
 */
package NormeRio;

/**
 * NOT x; NULL stays NULL.
 */
class NotCondition extends SqlExpression {
    private final Expression operand;

    public NotCondition(Expression operand) {
        this.operand = operand;
    }

    public Condition getOperand() {
        return (Condition) operand;
    }

    @Override
    public Object evaluate(EvalContext c, ResultCursor cursor) throws Exception {
        // A null operand value returns null rather than true; any other value is converted to
        // boolean first.
        Object v = operand.evaluate(c, cursor);
        return v == null ? null : (Object) !c.getConverter().toBoolean(v, false);
    }

    @Override
    public ValueType getType(EvalContext c) {
        return ValueType.BOOLEAN;
    }
}
