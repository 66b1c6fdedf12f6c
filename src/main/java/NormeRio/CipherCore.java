/*
 * Wraps the JDK's AES/GCM/NoPadding Cipher in an init, transform and finish sequence: init must
 * run first and fixes the direction, key, IV, tag length in bytes and any AAD. transform and
 * update feed data through Cipher.update, and finish completes the run, appending the tag on
 * encryption or verifying the stored tag on decryption. forwardBlock and reverseBlock step a
 * counter block on their own, without touching the cipher.
 */
package NormeRio;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM run by the JDK. On encryption finish returns the rest of the ciphertext and the tag; on decryption the
 * plaintext once the tag given to init has been checked.
 */
class CipherCore {
    private Cipher cipher;
    private byte[] tag;
    private boolean encrypt;
    private boolean streamMode;

    public void init(byte[] key, byte[] iv, byte[] aad, byte[] tag, int tagLen, long counter, boolean encrypt)
            throws Exception {
        // Only a zero starting counter is accepted, because the JDK derives the GCM counter from
        // the IV itself.
        if (counter != 0) {
            throw new CipherException(10, "Only a counter starting at 0 is supported.");
        }
        this.encrypt = encrypt;
        this.tag = tag;
        cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new GCMParameterSpec(tagLen * 8, iv));
        // AAD must be given before any data, which is why it is added here in init.
        if (aad != null) {
            cipher.updateAAD(aad);
        }
    }

    public void setStreamMode(boolean streamMode) {
        this.streamMode = streamMode;
    }

    public byte[] transform(byte[] data, int offset, int length) throws Exception {
        byte[] out = cipher.update(data, offset, length);
        // Cipher.update can return null when it holds the data back, so callers always get an
        // array, possibly empty.
        return out == null ? new byte[0] : out;
    }

    public void update(byte[] in, byte[] out, byte[] tag, int length) {
        try {
            byte[] r = transform(in, 0, length);
            // out must hold at least as many bytes as this piece produced, and the result always
            // lands at index 0.
            System.arraycopy(r, 0, out, 0, r.length);
        } catch (Exception e) {
            throw new CipherException(11, CalDavException.describe(e));
        }
    }

    public byte[] finish() {
        try {
            if (!encrypt && tag == null) {
                throw new CipherException(2001, "Failed to decrypt: tag not set.");
            }
            // On decryption the stored tag is fed as the last input, since the JDK expects it
            // after the ciphertext; a mismatch raises AEADBadTagException and becomes code 2001.
            return encrypt ? cipher.doFinal() : cipher.doFinal(tag);
        } catch (AEADBadTagException e) {
            throw new CipherException(2001, "Failed to decrypt: invalid cipher/tag.");
        } catch (java.security.GeneralSecurityException e) {
            throw new CipherException(11, CalDavException.describe(e));
        }
    }

    /** The next GCM counter block: the last 32 bits count up. */
    public byte[] forwardBlock(byte[] block) {
        return step(block, 1);
    }

    public byte[] reverseBlock(byte[] block) {
        return step(block, -1);
    }

    private static byte[] step(byte[] block, int by) {
        byte[] b = block.clone();
        int n = b.length;
        // The last four bytes are read as a big-endian int and moved by one, wrapping modulo 2^32:
        // ...00 00 00 FF becomes ...00 00 01 00, and FF FF FF FF becomes 00 00 00 00.
        int c = ((b[n - 4] & 0xff) << 24 | (b[n - 3] & 0xff) << 16 | (b[n - 2] & 0xff) << 8 | (b[n - 1] & 0xff)) + by;
        for (int i = 1; i <= 4; i++) {
            // The new count is written back big-endian; the bytes before the last four are never
            // changed, and the input array is left untouched.
            b[n - i] = (byte) (c >>> (8 * (i - 1)));
        }
        return b;
    }
}
