package NormeRio;

/**
 * An index of a table.
 */
class IndexInfo {
}
