/*
 * Empty subclass of QueryStatement that adds no members or behaviour.
 */
package NormeRio;

class ScopedSelectStatement extends QueryStatement {
}
