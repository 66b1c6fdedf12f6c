/*
 * Declares another subclass of QueryStatement that adds no fields or methods of its own.
 */
package NormeRio;

class UseExecutor extends QueryStatement {
}
