/*
 * Marks a kind of QueryStatement, adding no state or behavior of its own.
 */
package NormeRio;

class SelectStatement extends QueryStatement {
}
