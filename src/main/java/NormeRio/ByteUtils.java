package NormeRio;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Byte and text conversions of the archive entries. */
class ByteUtils {
    static String toText(byte[] b, int off, int len) {
        return new String(b, off, len, StandardCharsets.UTF_8);
    }

    static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** Decodes UTF-8 (bits 8) or UTF-16 (bits 16) bytes to characters. */
    static char[] convertBytes(int bits, byte[] b) {
        Charset cs = bits == 16 ? StandardCharsets.UTF_16 : StandardCharsets.UTF_8;
        return new String(b, cs).toCharArray();
    }

    static String decodeText(char[] chars) {
        return new String(chars);
    }

    static byte[] copyBytes(byte[] b) {
        return b == null ? null : b.clone();
    }
}
