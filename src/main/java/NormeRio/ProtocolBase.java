package NormeRio;

/**
 * Root of protocol classes.
 */
class ProtocolBase {
}
