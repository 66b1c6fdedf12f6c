/*
 * Block cipher on 8-byte blocks that expands the key into 32 round-key words at construction and
 * applies them to the current block in encryptBlock.
 */
package NormeRio;

class ShortBlockCipher extends ShortBlockBase {
    private int[] roundKeys = new int[32];

    ShortBlockCipher(byte[] key, byte[] iv, int mode, int padding, int feedbackSize) {
        super(iv, 8, 8, mode, padding, feedbackSize);
        KeySchedule.expand(key, 0, roundKeys);
        initialized = true;
        keyed = true;
    }

    @Override
    protected void encryptBlock() throws Exception {
        KeySchedule.apply(block, roundKeys);
    }
}
