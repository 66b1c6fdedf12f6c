package NormeRio;

/**
 * Root of the static cipher-mode helpers.
 */
class CipherMode {
}
