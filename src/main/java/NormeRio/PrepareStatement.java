/*
 * Subclass of QueryStatement that adds nothing to its behaviour.
 */
package NormeRio;

class PrepareStatement extends QueryStatement {
}
