package NormeRio;

/**
 * A named item of a statement: a column with its expression (an INSERT value, a CALL argument,
 * a table column) or, as SystemVariable, a variable reference.
 */
class ColumnSpec extends SqlExpression {
    private final String name;
    private final Expression expression;

    public ColumnSpec(String name, Expression expression) {
        this.name = name;
        this.expression = expression;
    }

    public String getName() {
        return name;
    }

    public Expression getExpression() {
        return expression;
    }

    /** The constant value of the expression, or null when it is not a literal. */
    public Object getValue() {
        return expression instanceof LiteralValue ? ((LiteralValue) expression).getValue() : null;
    }

    @Override
    public Object evaluate(EvalContext c, ResultCursor cursor) throws Exception {
        return expression == null ? null : expression.evaluate(c, cursor);
    }
}
