/*
 * Configures a cipher with a 256-bit key, 128-bit block and feedback size, and a 128-bit default
 * tag, and builds encryptor and decryptor engines on demand. Each inner engine passes the key, IV
 * and additional data once to a CipherCore through init, along with the shared counter and stream
 * flag. After that it forwards every update, per-block, transform and finish call to that core.
 * The encryptor passes the current tag length and true to init; the decryptor passes its extra
 * bytes, a fixed 16 and false.
 */
package NormeRio;

public class AesCipher extends BlockCipherBase {
    /**
     * Starting counter given to every engine this object creates; nothing in this class changes it
     * from 0.
     */
    private long counter = 0;
    /**
     * Passed to each engine's setStreamMode; this class only ever sets it to false.
     */
    private Boolean streamFlag = false;

    public AesCipher() {
        legalBlockSizes = new SizeRange[1];
        legalBlockSizes[0] = new SizeRange(128, 128, 0);
        legalKeySizes = new SizeRange[1];
        legalKeySizes[0] = new SizeRange(256, 256, 0);
        legalTagSizes = new SizeRange[1];
        legalTagSizes[0] = new SizeRange(128, 128, 64);
        keySize = 256;
        blockSize = 128;
        feedbackSize = 128;
        streamFlag = false;
        // Any CipherException from setTagSize is dropped here, so the constructor itself does not
        // throw.
        try {
            setTagSize(128);
        } catch (CipherException e) {
        }
    }

    @Override
    public void generateKey() throws CipherException {
        setKey(RandomSource.nextBytes(keySize / 8));
    }

    @Override
    public void generateIv() throws CipherException {
        // The IV is 12 random bytes, not a full 16-byte block.
        setIv(RandomSource.nextBytes(12));
    }

    @Override
    public CipherEngine createEncryptor(byte[] key, byte[] iv, byte[] aad) throws CipherException {
        // Each call builds a fresh engine, and the tag length is read from the tag setting at the
        // time of the call.
        return new AesEncryptor(key, iv, aad, getTagLength(), counter, streamFlag);
    }

    @Override
    public CipherEngine createDecryptor(byte[] key, byte[] iv, byte[] aad, byte[] extra) throws CipherException {
        return new AesDecryptor(key, iv, aad, extra, counter, streamFlag);
    }

    class AesDecryptor extends CipherModeBase implements CipherEngine {
        private CipherCore engine = new CipherCore();

        AesDecryptor(byte[] key, byte[] iv, byte[] aad, byte[] extra, long counter, boolean streamMode)
                throws CipherException {
            super(iv, 16, 16, 1, 1, 16);
            keyed = true;
            ivSet = true;
            authenticated = true;
            // Any failure in init or setStreamMode is rethrown as CipherException code 11,
            // carrying the cause's description.
            try {
                engine.init(key, iv, aad, extra, 16, counter, false);
                engine.setStreamMode(streamMode);
            } catch (Exception exception) {
                throw new CipherException(11, CalDavException.describe(exception));
            }
        }

        @Override
        public void encryptUpdate(byte[] input, byte[] output, byte[] extra, int length) {
            engine.update(input, output, extra, length);
        }

        @Override
        protected void nextBlock() throws Exception {
            // The counter block advances through the core's reverseBlock, whereas the encryptor's
            // nextBlock uses forwardBlock.
            counterBlock = engine.reverseBlock(counterBlock);
        }

        @Override
        public byte[] transform(byte[] data, int offset, int length) throws Exception {
            return engine.transform(data, offset, length);
        }

        @Override
        public byte[] finalBlock() {
            return engine.finish();
        }
    }

    class AesEncryptor extends AuthModeBase implements CipherEngine {
        private CipherCore engine = new CipherCore();

        AesEncryptor(byte[] key, byte[] iv, byte[] aad, int tagLength, long counter, boolean streamMode)
                throws CipherException {
            super(iv, 16, 16, 1, 1, 16);
            keyed = true;
            ivSet = true;
            authenticated = true;
            try {
                engine.init(key, iv, aad, null, tagLength, counter, true);
                engine.setStreamMode(streamMode);
            } catch (Exception exception) {
                throw new CipherException(11, CalDavException.describe(exception));
            }
        }

        @Override
        public void decryptUpdate(byte[] input, byte[] output, int length) {
            engine.update(input, output, null, length);
        }

        @Override
        protected void nextBlock() throws Exception {
            counterBlock = engine.forwardBlock(counterBlock);
        }

        @Override
        public byte[] transform(byte[] data, int offset, int length) throws Exception {
            return engine.transform(data, offset, length);
        }

        @Override
        public byte[] finalBlock() {
            return engine.finish();
        }
    }
}
