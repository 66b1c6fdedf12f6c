/*
 * Adds nothing to CommandHandler and inherits all of its behavior.
 */
package NormeRio;

class DefaultCommandHandler extends CommandHandler {

}
