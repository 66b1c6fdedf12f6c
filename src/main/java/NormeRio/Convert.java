/*
 * Static helpers on top of Base64Codec for UTF-8 text, MIME Base64 decoding, byte ranges and
 * comparisons. The MIME decoder skips line breaks and other characters outside the Base64
 * alphabet.
 */
package NormeRio;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

class Convert extends Base64Codec {
    public static String bytesToString(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }

    public static byte[] stringToBytes(String text) {
        return toBytes(text);
    }

    public static byte[] fromBase64Bytes(byte[] data) {
        return Base64.getMimeDecoder().decode(data);
    }

    public static byte[] fromBase64(String text) {
        return Base64.getMimeDecoder().decode(text);
    }

    public static byte[] subArray(byte[] data, int offset, int length) {
        return copyRange(data, offset, length);
    }

    /** True when every byte is printable ASCII or whitespace. */
    public static boolean isText(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            int c = data[i] & 0xff;
            if ((c < 0x20 && c != '\r' && c != '\n' && c != '\t') || c > 0x7e) {
                return false;
            }
        }
        // An empty array counts as not text.
        return data.length > 0;
    }

    public static boolean textEquals(String a, String b) {
        // A null a gives false, and a null b gives false through equalsIgnoreCase.
        return a != null && a.equalsIgnoreCase(b);
    }

    public static boolean bytesEqual(byte[] a, byte[] b) {
        // Two nulls are not equal here, unlike with Arrays.equals.
        return a != null && b != null && java.util.Arrays.equals(a, b);
    }
}
