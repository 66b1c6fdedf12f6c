/*
 * Adds nothing to QueryStatement and behaves exactly as it does.
 */
package NormeRio;

class CreateExecutor extends QueryStatement {
}
