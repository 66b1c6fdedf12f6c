package NormeRio;

/**
 * The warnings of a provider's last statement.
 */
class Warnings {
}
