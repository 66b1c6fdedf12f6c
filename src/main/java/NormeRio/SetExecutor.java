/*
 * A QueryStatement subclass that adds nothing and inherits all its behaviour.
 */
package NormeRio;

class SetExecutor extends QueryStatement {
}
