/*
 * Holds the key and IV for a symmetric algorithm and checks their sizes as they are set;
 * subclasses supply key and IV generation and the engines.
 */
package NormeRio;

/**
 * Symmetric algorithm settings: key and block sizes in bits, mode (CBC=1, ECB=2, OFB=3, CFB=4, CTS=5) and padding
 * (None=1, PKCS7=2, Zeros=3, ANSIX923=4, ISO10126=5).
 */
abstract class CipherSpec implements SymmetricAlgorithm {
    SizeRange[] keySizeRanges;
    SizeRange[] blockSizeRanges;
    int blockSize;
    int feedbackSize;
    int keySize;
    int mode;
    int padding;
    byte[] key;
    byte[] iv;

    public void setKey(byte[] key) throws CipherSpecException {
        // The key's length in bits must fall in one of keyRanges(), which subclasses may override;
        // a null key also fails, with code 1.
        if (key == null || !SizeRange.allows(keyRanges(), key.length * 8)) {
            throw new CipherSpecException(1, "Invalid key size.");
        }
        this.key = key;
        // keySize follows the last accepted key, for example 32 bytes give 256 bits.
        keySize = key.length * 8;
    }

    public void setIv(byte[] iv) throws CipherSpecException {
        // The IV must be exactly one block: a 128-bit block size needs a 16-byte IV, and any other
        // length or null fails with code 2.
        if (iv == null || iv.length != blockSize / 8) {
            throw new CipherSpecException(2, "Invalid IV size.");
        }
        this.iv = iv;
    }

    protected SizeRange[] keyRanges() {
        return keySizeRanges;
    }

    public abstract void generateKey() throws CipherSpecException;

    public abstract void generateIv() throws CipherSpecException;

    public abstract CipherEngine createEncryptEngine(byte[] k, byte[] iv) throws CipherSpecException;

    public abstract CipherEngine createDecryptEngine(byte[] k, byte[] iv) throws CipherSpecException;
}
