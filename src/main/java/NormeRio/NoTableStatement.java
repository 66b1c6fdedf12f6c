package NormeRio;

/** A SELECT without a table: the select list evaluated once. */
class NoTableStatement extends DualTableQuery {
}
