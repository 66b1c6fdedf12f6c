/*
 * A query statement subtype that adds nothing to QueryStatement.
 */
package NormeRio;

class CallStatement extends QueryStatement {
}
