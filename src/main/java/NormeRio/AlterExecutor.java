/*
 * A QueryStatement subtype that adds no members of its own.
 */
package NormeRio;

class AlterExecutor extends QueryStatement {
}
