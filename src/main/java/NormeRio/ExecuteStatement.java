/*
 * Declares no members; all behaviour comes from QueryStatement.
 */
package NormeRio;

class ExecuteStatement extends QueryStatement {
}
