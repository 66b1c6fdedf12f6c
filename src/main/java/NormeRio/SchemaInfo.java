package NormeRio;

/** A schema of a driver provider. */
class SchemaInfo {
}
