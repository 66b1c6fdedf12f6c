/*
 * Keeps text in a StringBuilder and converts it to and from bytes with ISO-8859-1, so each char up
 * to 255 is one byte and survives the round trip. Chars above 255 become '?' in getBytes.
 */
package NormeRio;

import java.nio.charset.StandardCharsets;

/**
 * Text buffer that also carries bytes, one char per byte (ISO-8859-1).
 */
class StringBuilderBuffer {
    private StringBuilder value = new StringBuilder();

    public void append(String text) {
        value.append(text);
    }

    public int length() {
        return value.length();
    }

    public void clear() {
        value.setLength(0);
    }

    public String getValue() {
        return value.toString();
    }

    public void setValue(String text) {
        clear();
        // A null value is stored as empty text.
        append(text == null ? "" : text);
    }

    public byte[] getBytes() {
        return getValue().getBytes(StandardCharsets.ISO_8859_1);
    }

    public void setBytes(byte[] data) {
        setValue(new String(data, StandardCharsets.ISO_8859_1));
    }

    public boolean valueEquals(String text) {
        return getValue().equals(text);
    }
}
