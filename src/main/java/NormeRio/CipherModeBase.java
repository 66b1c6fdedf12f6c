/*
 * Buffers input across transform calls and encrypts it one whole block at a time through the
 * encryptBlock hook. Bytes that do not fill a block wait in pending until more data or finalBlock
 * arrives. counterBlock starts as the IV, or zeros when none is given, and each ciphertext block
 * replaces it to chain CBC. encryptUpdate and decryptUpdate both route through transform, so
 * output fits the output array only when enough of it is ready.
 */
package NormeRio;

/**
 * Block-mode engine over a one-block hook: encryptBlock() encrypts block in place. The generic transform runs ECB
 * (mode 2) or CBC (mode 1) encryption with None (1) or PKCS7 (2) padding; subclasses with their own cipher core
 * override transform and finalBlock.
 */
abstract class CipherModeBase implements CipherEngine {
    protected boolean keyed;
    protected boolean ivSet;
    protected boolean initialized;
    protected boolean authenticated;
    protected byte[] counterBlock;
    protected byte[] block;
    protected int inBlock;
    protected int outBlock;
    protected int mode;
    protected int padding;
    protected int feedback;
    /**
     * The tail shorter than one block, carried to the next transform or finalBlock call.
     */
    private byte[] pending = new byte[0];

    CipherModeBase(byte[] iv, int inBlock, int outBlock, int mode, int padding, int feedback) {
        // The IV is copied, so later changes to the caller's array do not affect the chain.
        this.counterBlock = iv == null ? new byte[inBlock] : iv.clone();
        this.block = new byte[inBlock];
        this.inBlock = inBlock;
        this.outBlock = outBlock;
        this.mode = mode;
        this.padding = padding;
        this.feedback = feedback;
    }

    /**
     * Hook run after each block is encrypted; it does nothing unless a subclass overrides it.
     */
    protected void nextBlock() throws Exception {
    }

    protected void encryptBlock() throws Exception {
        throw new CipherException(12, "No block cipher.");
    }

    public void encryptUpdate(byte[] input, byte[] output, byte[] tag, int length) {
        try {
            transform(input, 0, length, output, 0);
        } catch (Exception e) {
            throw new CipherException(12, CalDavException.describe(e));
        }
    }

    public void decryptUpdate(byte[] input, byte[] output, int length) {
        encryptUpdate(input, output, null, length);
    }

    @Override
    public byte[] transform(byte[] data, int offset, int length) throws Exception {
        if (mode != 1 && mode != 2) {
            throw new CipherException(12, "Unsupported cipher mode.");
        }
        // With 16-byte blocks, 5 pending bytes plus 30 new ones make 35: two blocks (32 bytes) are
        // encrypted and returned and 3 bytes wait.
        byte[] all = Base64Codec.concat(pending, Base64Codec.copyRange(data, offset, length));
        int whole = all.length - all.length % inBlock;
        byte[] out = new byte[whole];
        for (int i = 0; i < whole; i += inBlock) {
            for (int j = 0; j < inBlock; j++) {
                // In CBC each plaintext block is XORed with the previous ciphertext block, or the
                // IV for the first one; ECB XORs with zero, leaving the block as it is.
                block[j] = (byte) (all[i + j] ^ (mode == 1 ? counterBlock[j] : 0));
            }
            encryptBlock();
            System.arraycopy(block, 0, out, i, inBlock);
            // The ciphertext becomes the next block's chaining value; ECB also updates it but
            // never reads it.
            System.arraycopy(block, 0, counterBlock, 0, inBlock);
            nextBlock();
        }
        pending = Base64Codec.copyRange(all, whole, all.length - whole);
        return out;
    }

    @Override
    public byte[] finalBlock() {
        // With PKCS7 every pad byte holds the pad length, and a full block of 16 bytes of value 16
        // is added when nothing is pending, so the output always grows by 1 to 16 bytes.
        int n = inBlock - pending.length;
        if (padding != 2 && pending.length == 0) {
            return new byte[0];
        }
        // Without PKCS7 any leftover bytes cannot be finished, whatever the padding number.
        if (padding != 2) {
            throw new CipherException(13, "The data is not a whole number of blocks.");
        }
        byte[] pad = new byte[n];
        java.util.Arrays.fill(pad, (byte) n);
        try {
            return transform(pad, 0, n);
        } catch (Exception e) {
            throw new CipherException(12, CalDavException.describe(e));
        }
    }
}
