package NormeRio;

/**
 * A foreign key of a table.
 */
class ForeignKeyInfo {
}
