/*
 * Evaluates an AND or OR of two expressions: both are evaluated, each result is converted to
 * boolean with false as the default, and the type is always BOOLEAN.
 */
package NormeRio;

final class LogicalCondition extends Condition {
  private final Expression left;
  private final Expression right;
  private final LogicalOperator operator;

  public LogicalCondition(Expression left, LogicalOperator operator, Expression right) {
    this.left = left;
    this.operator = operator;
    this.right = right;
  }

  @Override
  public Object evaluate(EvalContext c, ResultCursor cursor) throws Exception {
    // both operands are always evaluated, no short-circuit
    Object l = left.evaluate(c, cursor);
    Object r = right.evaluate(c, cursor);
    // Any operator other than And is treated as OR.
    if (operator == LogicalOperator.And)
      return c.getConverter().toBoolean(l, false) && c.getConverter().toBoolean(r, false);
    else
      return c.getConverter().toBoolean(l, false) || c.getConverter().toBoolean(r, false);
  }

  @Override
  public ValueType getType(EvalContext c) throws Exception {
    return ValueType.BOOLEAN;
  }

  /**
   * The cast throws ClassCastException if the left operand is not a Condition; getRight behaves
   * the same.
   */
  public Condition getLeft() {
    return (Condition) left;
  }

  public Condition getRight() {
    return (Condition) right;
  }

  public LogicalOperator getOperator() {
    return operator;
  }
}
