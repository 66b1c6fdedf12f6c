/*
 * Subclass of QueryStatement that declares no members of its own.
 */
package NormeRio;

class PassthroughStatement extends QueryStatement {
}
