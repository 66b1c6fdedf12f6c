package NormeRio;

/** Metadata of a prepared driver statement. */
class StatementMetadata {
}
