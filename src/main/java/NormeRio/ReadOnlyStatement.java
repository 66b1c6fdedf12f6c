/*
 * A QueryStatement subclass that adds no members of its own.
 */
package NormeRio;

class ReadOnlyStatement extends QueryStatement {
}
