package NormeRio;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Static string and byte helpers shared by the components.
 */
public class TextUtil {

    /** UTF-8 bytes of a text. */
    public static byte[] encode(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    /** Text of UTF-8 bytes. */
    public static String decode(byte[] b) {
        return b == null ? "" : new String(b, StandardCharsets.UTF_8);
    }

    /** Header text to bytes, one byte per char (Latin-1). */
    public static byte[] toBytes(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Like String.substring, but indexes outside the text are clamped. */
    public static String substring(String s, int start, int end) {
        start = Math.max(0, Math.min(start, s.length()));
        end = Math.max(start, Math.min(end, s.length()));
        return s.substring(start, end);
    }

    public static String substring(String s, int start) {
        return substring(s, start, s.length());
    }

    /** Splits on a literal separator and keeps empty parts. */
    public static String[] split(String s, String sep, boolean trim) {
        return split(s, sep, trim, false);
    }

    /** Splits on a literal separator; trim trims each part, skipEmpty drops empty parts. */
    public static String[] split(String s, String sep, boolean trim, boolean skipEmpty) {
        Vector parts = new Vector();
        int start = 0;
        while (true) {
            int idx = sep.length() == 0 ? -1 : s.indexOf(sep, start);
            String part = idx < 0 ? s.substring(start) : s.substring(start, idx);
            if (trim)
                part = part.trim();
            if (!skipEmpty || part.length() > 0)
                parts.addElement(part);
            if (idx < 0)
                break;
            start = idx + sep.length();
        }
        String[] out = new String[parts.size()];
        parts.copyInto(out);
        return out;
    }

    /** Four bytes, most significant first. */
    public static byte[] intToBytes(int v) {
        return new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v };
    }

    /** Reads len bytes as an int, most significant first (the order of intToBytes). */
    public static int toInt(byte[] b, int off, int len) {
        int v = 0;
        for (int i = 0; i < len; i++)
            v = (v << 8) | (b[off + i] & 0xFF);
        return v;
    }

    public static byte[] concat(byte[] a, byte[] b) {
        if (a == null)
            a = new byte[0];
        if (b == null)
            b = new byte[0];
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
