/*
 * Declares a parsed statement type with no members beyond those of QueryStatement.
 */
package NormeRio;

class RollbackStatement extends QueryStatement {
}
