package NormeRio;

/**
 * An expression that can stand as a WHERE condition; every parsed node is one, so operands of
 * AND/OR and NOT may be any expression.
 */
abstract class Condition extends Expression {
}
