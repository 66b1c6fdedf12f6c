/*
 * Declares no members; all behaviour comes from QueryStatement.
 */
package NormeRio;

class DropExecutor extends QueryStatement {
}
