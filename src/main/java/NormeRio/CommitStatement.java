/*
 * Marks a COMMIT statement; it adds nothing to QueryStatement.
 */
package NormeRio;

class CommitStatement extends QueryStatement {
}
