package NormeRio;

/** A column that identifies a row. */
class RowIdentifierInfo {
}
