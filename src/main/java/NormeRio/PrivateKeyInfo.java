package NormeRio;

/**
 * RFC 5958 OneAsymmetricKey for RFC 8410 keys: version 1 with the public key when one is set, else version 0.
 */
class PrivateKeyInfo {
    String algorithm;
    byte[] privateKey;
    byte[] publicKey;

    public byte[] encode() {
        DerWriter w = new DerWriter();
        w.startSequence();
        w.writeInteger(publicKey == null ? 0 : 1);
        w.startSequence();
        w.writeOid(algorithm);
        w.endTag();
        DerWriter curvePrivateKey = new DerWriter();
        curvePrivateKey.writeValue(privateKey, 4);
        w.writeValue(curvePrivateKey.toByteArray(), 4);
        if (publicKey != null) {
            w.writeValue(Base64Codec.concat(new byte[1], publicKey), 0x81);
        }
        return w.toByteArray();
    }
}
