package NormeRio;

import javax.crypto.Cipher;
import javax.crypto.spec.ChaCha20ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * ChaCha20 keystream (JDK) XORed into data in place, continuing from the stream position. The first use of a
 * nonce takes the whole block 0 (the one-time MAC key), so data starts at block 1.
 */
class BlockCipherOps {
    public static void transform(byte[] data, byte[] key, GcmState.StreamPosition params, byte[] scratch, int offset)
            throws CryptoException {
        try {
            long pos = params.position;
            Cipher c = Cipher.getInstance("ChaCha20");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ChaCha20"),
                    new ChaCha20ParameterSpec(params.nonce, (int) (pos / 64)));
            int skip = (int) (pos % 64);
            if (skip > 0) {
                c.update(new byte[skip]);
            }
            byte[] out = c.update(data, offset, data.length - offset);
            if (out != null) {
                System.arraycopy(out, 0, data, offset, out.length);
            }
            params.position = pos == 0 ? Math.max(64, data.length - offset) : pos + data.length - offset;
        } catch (java.security.GeneralSecurityException e) {
            throw new CryptoException(15, CalDavException.describe(e));
        }
    }
}
