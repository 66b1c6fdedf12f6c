/*
 * Streams data through a JDK AES Cipher: transform passes each chunk to update, and finalBlock
 * ends with doFinal, so finalBlock must come after all transform calls. Mode codes 1 to 5 select
 * CBC, ECB, OFB, CFB or CTS. Padding codes 3 and 4 run the JDK without padding and are applied or
 * stripped here, using the running byte total.
 */
package NormeRio;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES run by the JDK in the CipherSpec mode and padding; Zeros and ANSIX923 padding are done here.
 */
class AesEncryptEngine implements CipherEngine {
    private final Cipher cipher;
    private final boolean encrypt;
    private final int padding;
    private long total = 0;
    private byte[] held = new byte[0];

    public AesEncryptEngine(byte[] k, byte[] iv, int mode, int padding, int blockBytes, int feedbackBits)
            throws CipherSpecException {
        this(k, iv, mode, padding, blockBytes, feedbackBits, true);
    }

    AesEncryptEngine(byte[] k, byte[] iv, int mode, int padding, int blockBytes, int feedbackBits, boolean encrypt)
            throws CipherSpecException {
        if (blockBytes != 16) {
            throw new CipherSpecException(6, "Only 128-bit AES blocks are supported.");
        }
        // Index 0 is unused so the 1-based codes index directly; e.g. mode 4 with feedbackBits 8
        // gives CFB8.
        String[] modes = {null, "CBC", "ECB", "OFB" + feedbackBits, "CFB" + feedbackBits, "CTS"};
        String[] pads = {null, "NoPadding", "PKCS5Padding", "NoPadding", "NoPadding", "ISO10126Padding"};
        if (mode < 1 || mode > 5 || padding < 1 || padding > 5) {
            throw new CipherSpecException(7, "Invalid cipher mode or padding.");
        }
        this.encrypt = encrypt;
        this.padding = padding;
        try {
            cipher = Cipher.getInstance("AES/" + modes[mode] + "/" + (mode == 5 ? "NoPadding" : pads[padding]));
            SecretKeySpec key = new SecretKeySpec(k, "AES");
            int op = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
            // ECB takes no IV, so iv is ignored for mode 2.
            if (mode == 2) {
                cipher.init(op, key);
            } else {
                cipher.init(op, key, new IvParameterSpec(iv));
            }
        } catch (Exception e) {
            throw new CipherSpecException(8, CalDavException.describe(e));
        }
    }

    @Override
    public byte[] transform(byte[] data, int offset, int length) throws Exception {
        total += length;
        byte[] out = cipher.update(data, offset, length);
        if (out == null) {
            out = new byte[0];
        }
        if (encrypt || padding != 4) {
            return out;
        }
        // ANSIX923 decryption keeps the last block back until finalBlock strips its padding.
        byte[] all = Base64Codec.concat(held, out);
        // Holds back up to 16 bytes; e.g. 40 collected bytes return 24 and hold 16, while 10
        // return none and hold 10.
        int keep = Math.min(all.length, 16);
        held = Base64Codec.copyRange(all, all.length - keep, keep);
        return Base64Codec.copyRange(all, 0, all.length - keep);
    }

    @Override
    public byte[] finalBlock() {
        try {
            int rest = (int) (total % 16);
            if (encrypt && padding == 3) {
                // Zeros fill up to the block edge and add none on a boundary; e.g. 37 bytes in
                // gives rest 5, which adds 11.
                return cipher.doFinal(new byte[rest == 0 ? 0 : 16 - rest]);
            }
            if (encrypt && padding == 4) {
                // Always adds 1 to 16 bytes that end in their count; rest 0 adds a whole block
                // ending in 16.
                byte[] pad = new byte[16 - rest];
                pad[pad.length - 1] = (byte) pad.length;
                return cipher.doFinal(pad);
            }
            byte[] out = Base64Codec.concat(held, cipher.doFinal());
            if (!encrypt && padding == 4) {
                // The last byte must be a count from 1 to 16 that is no larger than the output.
                int n = out.length == 0 ? 0 : out[out.length - 1] & 0xff;
                if (n < 1 || n > 16 || n > out.length) {
                    throw new CipherException(9, "Invalid padding.");
                }
                out = Base64Codec.copyRange(out, 0, out.length - n);
            }
            return out;
        } catch (java.security.GeneralSecurityException e) {
            throw new CipherException(9, CalDavException.describe(e));
        }
    }
}
