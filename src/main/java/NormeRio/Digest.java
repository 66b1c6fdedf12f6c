package NormeRio;

import java.security.MessageDigest;

/**
 * A message digest (JDK MessageDigest) by name, e.g. "MD5", "SHA1", "SHA256", "SHA512".
 */
class Digest implements HashAlgorithm {
    private final MessageDigest md;

    Digest(String name) throws CryptoException {
        try {
            md = MessageDigest.getInstance(name);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new CryptoException(16, "Unknown digest: " + name);
        }
    }

    public void update(byte[] data, int offset, int length) {
        md.update(data, offset, length);
    }

    /** The hash of the data so far; the digest then starts again. */
    public byte[] digest() {
        return md.digest();
    }
}
