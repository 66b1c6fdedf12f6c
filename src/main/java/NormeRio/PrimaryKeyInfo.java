package NormeRio;

/** A primary key column. */
class PrimaryKeyInfo {
}
