/*
 * Builds the decrypting AES engine: the same setup and padding handling as AesEncryptEngine, with
 * encrypt set to false.
 */
package NormeRio;

class AesDecryptEngine extends AesEncryptEngine {
    public AesDecryptEngine(byte[] k, byte[] iv, int mode, int padding, int blockBytes, int feedbackBits)
            throws CipherSpecException {
        super(k, iv, mode, padding, blockBytes, feedbackBits, false);
    }
}
