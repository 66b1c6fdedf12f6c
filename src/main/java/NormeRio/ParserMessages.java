package NormeRio;

/**
 * Parser message texts, formatted like Messages.
 */
class ParserMessages extends Messages {
}
