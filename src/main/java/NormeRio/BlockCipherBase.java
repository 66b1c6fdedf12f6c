/*
 * Extends CipherSpec for authenticated ciphers with block, key and tag size ranges. keyRanges
 * serves legalKeySizes, and setTagSize checks bits against legalTagSizes. Subclasses build engines
 * through createEncryptor and createDecryptor. The plain CipherSpec engine calls map encryption to
 * createEncryptor with no associated data and refuse decryption.
 */
package NormeRio;

/**
 * Authenticated (AEAD) algorithm: adds tag sizes and engines that take associated data and a tag.
 */
abstract class BlockCipherBase extends CipherSpec {
    SizeRange[] legalBlockSizes;
    SizeRange[] legalKeySizes;
    SizeRange[] legalTagSizes;
    private int tagSize;

    public void setTagSize(int bits) throws CipherException {
        if (!SizeRange.allows(legalTagSizes, bits)) {
            throw new CipherException(3, "Invalid tag size.");
        }
        tagSize = bits;
    }

    public int getTagLength() {
        // Converts bits to bytes; e.g. 128 bits gives 16. The value is zero until setTagSize
        // succeeds.
        return tagSize / 8;
    }

    @Override
    protected SizeRange[] keyRanges() {
        return legalKeySizes;
    }

    @Override
    public void setIv(byte[] iv) throws CipherSpecException {
        // An AEAD nonce need not be one block long.
        if (iv == null || iv.length == 0) {
            throw new CipherSpecException(2, "Invalid IV size.");
        }
        this.iv = iv;
    }

    public abstract CipherEngine createEncryptor(byte[] key, byte[] iv, byte[] aad) throws CipherException;

    public abstract CipherEngine createDecryptor(byte[] key, byte[] iv, byte[] aad, byte[] tag) throws CipherException;

    @Override
    public CipherEngine createEncryptEngine(byte[] k, byte[] iv) {
        return createEncryptor(k, iv, null);
    }

    @Override
    public CipherEngine createDecryptEngine(byte[] k, byte[] iv) {
        throw new CipherException(4, "An authenticated decryptor needs the tag: use createDecryptor.");
    }
}
