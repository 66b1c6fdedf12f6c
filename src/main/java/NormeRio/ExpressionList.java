package NormeRio;

/**
 * The argument list of a function call.
 */
class ExpressionList extends NodeList<Expression> {
}
