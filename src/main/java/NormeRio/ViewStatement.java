/*
 * Declares a QueryStatement subtype that adds no members of its own.
 */
package NormeRio;

class ViewStatement extends QueryStatement {
}
