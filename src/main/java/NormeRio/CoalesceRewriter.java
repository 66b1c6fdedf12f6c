/*
 * Rewrites a COALESCE function call with two or more arguments into a CASE function call with the
 * same meaning. canRewrite accepts only FunctionCall nodes named COALESCE, compared
 * case-insensitively, with more than one argument. rewrite returns any other name unchanged,
 * builds the CASE argument list and keeps the original call's qualifier when it has one.
 */
package NormeRio;

final class CoalesceRewriter implements ExpressionRewriter
{

  private static final String FUNCTION_NAME = "COALESCE";

  // COALESCE(a, b, c) becomes a CASE with "a IS NOT NULL -> a" pairs and c as the last value.
  @Override
  public SqlExpression rewrite(NamedExpression node) throws Exception
  {
    if (!ZendeskUtils.equalsIgnoreCase(FUNCTION_NAME, node.getName()))
    {
      return node;
    }

    ExpressionList args = new ExpressionList();
    // The leading null entry comes before the condition/value pairs. COALESCE(a, b, c) becomes
    // [null, a IS NOT NULL, a, b IS NOT NULL, b, c].
    args.add(null);
    // The cast relies on canRewrite having been checked first. A node named COALESCE that is not a
    // FunctionCall would throw ClassCastException here.
    final FunctionCall function = (FunctionCall) node;

    // The loop stops before the last argument, which becomes the trailing default value without a
    // condition.
    for (int i = 0; i < function.getArguments().size() - 1; i++)
    {
      SqlExpression first = (SqlExpression) function
          .getArguments().get(i);
      args
          .add(new ComparisonCondition(first, ComparisonType.IS_NOT,
              new LiteralValue(SqlValues.nullValue())));
      args.add(first);
    }

    args.add(function.getArguments().get(
        function.getArguments().size() - 1));

    return function.hasQualifier() ? new FunctionCall("CASE",
        function.getQualifier(), args) : new FunctionCall("CASE",
        args);
  }

  @Override
  public boolean canRewrite(NamedExpression node)
  {
    if (!(node instanceof FunctionCall))
    {
      return false;
    }
    FunctionCall functionNode = (FunctionCall) node;
    return ZendeskUtils.equalsIgnoreCase(FUNCTION_NAME, functionNode.getName())
        && functionNode.getArguments().size() > 1;
  }
}
