package NormeRio;

/**
 * One entry of a ChainEntries list.
 */
class ChainEntry {
}
