/*
 * Each writer appends bytes and returns the buffer, so fields chain in the same order they go on
 * the wire.
 */
package NormeRio;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Builds one MySQL packet payload: little-endian integers, length-encoded and NUL-terminated strings.
 */
class PacketBuffer extends ByteArrayOutputStream {

    PacketBuffer int1(int v) {
        write(v & 0xff);
        return this;
    }

    /**
     * Low byte first: 0x1234 gives 34 12.
     */
    PacketBuffer int2(int v) {
        return int1(v).int1(v >>> 8);
    }

    PacketBuffer int4(long v) {
        return int2((int) v).int2((int) (v >>> 16));
    }

    /** Length-encoded integer. */
    PacketBuffer lenInt(long v) {
        // 251 (0xfb) is kept as the NULL marker, so one-byte values stop at 250. 300 gives fc 2c
        // 01, and values from 2^24 up take 0xfe plus eight bytes.
        if (v < 251) {
            return int1((int) v);
        } else if (v < 0x10000) {
            return int1(0xfc).int2((int) v);
        } else if (v < 0x1000000) {
            return int1(0xfd).int2((int) v).int1((int) (v >>> 16));
        }
        return int1(0xfe).int4(v).int4(v >>> 32);
    }

    /** Length-encoded string; null is written as the NULL marker 0xfb. */
    PacketBuffer lenString(String s) {
        if (s == null) {
            return int1(0xfb);
        }
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        // The length is the UTF-8 byte count, not the char count.
        lenInt(b.length);
        write(b, 0, b.length);
        return this;
    }

    PacketBuffer nulString(String s) {
        return text(s).int1(0);
    }

    /**
     * Writes no length or terminator; nulString adds the 0 byte after it.
     */
    PacketBuffer text(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        write(b, 0, b.length);
        return this;
    }

    PacketBuffer bytes(byte[] b, int off, int len) {
        write(b, off, len);
        return this;
    }
}
