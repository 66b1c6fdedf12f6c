package NormeRio;

/**
 * Root of the entry containers.
 */
abstract class EntryContainer {
}
