/*
 * Adds to Base64Codec a null-safe constant-time comparison and fills a StringBuilderBuffer from
 * random bytes or from hex text.
 */
package NormeRio;

import java.security.MessageDigest;
import java.util.HexFormat;

class ByteUtil extends Base64Codec {
    /** Constant-time comparison. */
    public static boolean areEqual(byte[] a, byte[] b) {
        // Null on either side is unequal, even when both are null.
        return a != null && b != null && MessageDigest.isEqual(a, b);
    }

    public static void fillRandom(StringBuilderBuffer buffer, int n) {
        buffer.setBytes(RandomSource.nextBytes(n));
    }

    /** Hex text (an OAEP label) to its bytes. */
    public static void decode(String hex, StringBuilderBuffer buffer) {
        buffer.setBytes(HexFormat.of().parseHex(hex));
    }
}
