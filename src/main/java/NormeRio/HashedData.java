package NormeRio;

/**
 * The hash of a value, taken with the digest the subclass creates.
 */
abstract class HashedData {
    private final byte[] hash;

    HashedData(String algorithm, byte[] value) throws CryptoException {
        Digest d = createDigest(algorithm);
        d.update(value, 0, value.length);
        hash = d.digest();
    }

    protected abstract Digest createDigest(String name) throws CryptoException;

    public byte[] getHash() {
        return hash.clone();
    }
}
