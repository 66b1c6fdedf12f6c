package NormeRio;

/**
 * A node of the parsed SQL tree, the unit that rewriters take and return.
 */
abstract class SqlExpression extends Condition {
}
