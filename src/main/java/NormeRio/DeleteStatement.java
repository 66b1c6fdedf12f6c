/*
 * Declares no members; all behaviour comes from QueryStatement.
 */
package NormeRio;

class DeleteStatement extends QueryStatement {
}
