package NormeRio;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Collects bytes and decodes them as text in a charset (UTF-8 when none is set).
 */
class ByteStringBuilder {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private String charset;

    void setCharset(String charset) {
        this.charset = charset;
    }

    /** Appends the low 8 bits, so sign-extended bytes come out right. */
    void append(int b) {
        bytes.write(b & 0xFF);
    }

    void append(byte[] b) {
        bytes.write(b, 0, b.length);
    }

    byte[] getBytes() {
        return bytes.toByteArray();
    }

    String build() throws HeaderParseException {
        try {
            Charset cs = charset == null || charset.length() == 0 ? Charset.forName("UTF-8") : Charset.forName(charset);
            return new String(bytes.toByteArray(), cs);
        } catch (IllegalArgumentException e) {
            throw new HeaderParseException(706, "Unknown charset: " + charset);
        }
    }
}
