/*
 * Creates a new Digest on each call; an unknown name throws CryptoException.
 */
package NormeRio;

class DigestProvider {
    public static Digest getInstance(String name) throws CryptoException {
        return new Digest(name);
    }
}
