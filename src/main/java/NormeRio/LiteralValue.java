package NormeRio;

/**
 * A constant: string, number, boolean or SQL NULL (null).
 */
class LiteralValue extends SqlExpression implements ValueExpression {
    private final Object value;

    public LiteralValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public Object evaluate(EvalContext c, ResultCursor cursor) {
        return value;
    }

    @Override
    public ValueType getType(EvalContext c) {
        return ValueType.of(value);
    }
}
