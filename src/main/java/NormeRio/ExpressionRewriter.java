package NormeRio;

/**
 * A rule that replaces a named expression by an equivalent one.
 */
interface ExpressionRewriter {
    SqlExpression rewrite(NamedExpression node) throws Exception;

    boolean canRewrite(NamedExpression node);
}
