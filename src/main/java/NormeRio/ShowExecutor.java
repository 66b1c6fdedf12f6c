/*
 * Likewise a bare QueryStatement subclass: its behaviour is all inherited unchanged.
 */
package NormeRio;

class ShowExecutor extends QueryStatement {
}
