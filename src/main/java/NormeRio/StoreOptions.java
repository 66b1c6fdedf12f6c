package NormeRio;

/**
 * Declared by CertificateStore, which nothing implements.
 */
class StoreOptions {
}
