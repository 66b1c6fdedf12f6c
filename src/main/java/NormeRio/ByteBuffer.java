/*
 * Byte buffer whose valid content is data[0, size); growth at least doubles the array, and the
 * getters return copies.
 */
package NormeRio;

import java.util.Arrays;

/**
 * Growable byte buffer.
 */
class ByteBuffer {
    private byte[] data = new byte[64];
    private int size = 0;

    void append(byte[] b) {
        if (size + b.length > data.length) {
            // Grows to the larger of double the size or the exact need; e.g. 64 bytes holding 60,
            // plus 100 new, grows to 160.
            data = Arrays.copyOf(data, Math.max(data.length * 2, size + b.length));
        }
        System.arraycopy(b, 0, data, size, b.length);
        size += b.length;
    }

    /** Replaces the content with b. */
    void update(byte[] b) {
        size = 0;
        append(b);
    }

    byte[] getBytes() {
        return Arrays.copyOf(data, size);
    }

    byte[] getBytesFrom(int off) {
        return Arrays.copyOfRange(data, off, size);
    }

    int size() {
        return size;
    }

    void remove(int off, int len) {
        System.arraycopy(data, off + len, data, off, size - off - len);
        size -= len;
    }
}
