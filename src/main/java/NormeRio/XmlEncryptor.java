/*
 * Buffers the XML text passed to update. On finish it encodes that text as UTF-8, encrypts it with
 * 3DES or AES in CBC mode under a new IV, and writes one CipherData element through the sink's
 * handleText. init must run first to set the sink, key and algorithm, and both init and finish
 * empty the buffer, so one instance can serve several elements in turn.
 */
package NormeRio;

import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Collects the XML octets to encrypt, then writes the CipherData (Base64 of IV and ciphertext)
 * through the sink. CBC uses the XML Encryption padding, which is ISO 10126.
 */
class XmlEncryptor {
    private XmlRewriter sink;
    private SymmetricKey key;
    private String algorithm;
    private StringBuilder text = new StringBuilder();

    public void init(XmlRewriter sink, SymmetricKey key, String algorithm) {
        this.sink = sink;
        this.key = key;
        this.algorithm = algorithm.toUpperCase();
        text.setLength(0);
    }

    public void update(String xml) {
        text.append(xml);
    }

    public void finish() {
        byte[] data = text.toString().getBytes(StandardCharsets.UTF_8);
        text.setLength(0);
        try {
            // Only "3DES", after upper-casing, selects DESede with an 8-byte IV; any other name
            // gets AES with a 16-byte IV, and the AES key size follows the length of the key
            // bytes.
            boolean des = algorithm.equals("3DES");
            byte[] iv = RandomSource.nextBytes(des ? 8 : 16);
            Cipher c = Cipher.getInstance(des ? "DESede/CBC/ISO10126Padding" : "AES/CBC/ISO10126Padding");
            SecretKeySpec k = new SecretKeySpec(key.getBytes(), des ? "DESede" : "AES");
            c.init(Cipher.ENCRYPT_MODE, k, new IvParameterSpec(iv));
            String value = Base64Codec.encode(Base64Codec.concat(iv, c.doFinal(data)), false);
            sink.handleText(0, "<xenc:CipherData><xenc:CipherValue>" + value
                    + "</xenc:CipherValue></xenc:CipherData>");
        } catch (java.security.GeneralSecurityException e) {
            throw new Bzip2Exception(612, "Cannot encrypt the data: " + CalDavException.describe(e));
        }
    }
}
