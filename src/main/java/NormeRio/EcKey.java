/*
 * Extracts an EC key pair's raw values. The private scalar and the public point's coordinates are
 * sized to the curve's field length in bytes, and the curve OID is read from the DER-encoded EC
 * parameters. encodePoint needs a public key to have been given.
 */
package NormeRio;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;

/**
 * EC key data from JDK keys: the private value and the public point, each as fixed-length big-endian bytes.
 */
class EcKey {
    byte[] keyValue;
    byte[] pointX;
    byte[] pointY;
    private final String curveOid;

    EcKey(ECPrivateKey privateKey, ECPublicKey publicKey) throws Exception {
        // The field size rounded up to whole bytes; for example, 256 bits gives 32 and 521 bits
        // gives 66.
        int n = (privateKey.getParams().getCurve().getField().getFieldSize() + 7) / 8;
        keyValue = fixed(privateKey.getS(), n);
        if (publicKey != null) {
            pointX = fixed(publicKey.getW().getAffineX(), n);
            pointY = fixed(publicKey.getW().getAffineY(), n);
        }
        AlgorithmParameters p = AlgorithmParameters.getInstance("EC");
        p.init(privateKey.getParams());
        OidDecoder oid = new OidDecoder();
        oid.decode(p.getEncoded(), 0);
        curveOid = oid.oid;
    }

    public String getCurveOid() {
        return curveOid;
    }

    /** 04 X Y, or 02/03 X when compressed. */
    public byte[] encodePoint(boolean compressed) {
        if (compressed) {
            // The prefix is 02 for an even Y and 03 for an odd Y, taken from the last byte of Y.
            return Base64Codec.concat(new byte[] {(byte) (2 + (pointY[pointY.length - 1] & 1))}, pointX);
        }
        return Base64Codec.concat(Base64Codec.concat(new byte[] {4}, pointX), pointY);
    }

    private static byte[] fixed(BigInteger v, int n) {
        byte[] b = v.toByteArray();
        if (b.length == n) {
            return b;
        }
        byte[] r = new byte[n];
        int len = Math.min(b.length, n);
        // Copies the low-order bytes right-aligned. A 33-byte value with a leading 00 sign byte
        // and n of 32 loses that byte, and a shorter value is left-padded with zeros.
        System.arraycopy(b, b.length - len, r, n - len, len);
        return r;
    }
}
