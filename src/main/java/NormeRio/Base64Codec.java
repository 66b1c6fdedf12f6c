package NormeRio;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Byte and text helpers: UTF-8 text, Base64, array ranges.
 */
class Base64Codec {
    public static byte[] toBytes(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    /** Base64 of data; with lines, broken into MIME lines of 76 characters. */
    public static String encode(byte[] data, boolean lines) {
        return lines ? Base64.getMimeEncoder().encodeToString(data) : Base64.getEncoder().encodeToString(data);
    }

    /** Base64 text without the whitespace and line breaks it may carry. */
    public static String normalize(String text) {
        return text.replaceAll("\\s", "");
    }

    public static byte[] copyRange(byte[] data, int offset, int length) {
        byte[] r = new byte[length];
        System.arraycopy(data, offset, r, 0, length);
        return r;
    }

    public static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
