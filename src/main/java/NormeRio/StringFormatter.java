package NormeRio;

/**
 * Another name of Messages.
 */
class StringFormatter extends Messages {
}
