/*
 * Running CRC: it starts at all ones, update folds each byte in via the table, getValue
 * complements the result, and reset restarts it.
 */
package NormeRio;

/** The CRC-32 of bzip2 blocks: polynomial 0x04C11DB7, most significant bit first. */
class BlockCrc {
    private static final int[] TABLE = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            int c = i << 24;
            for (int k = 0; k < 8; k++) {
                c = (c & 0x80000000) != 0 ? (c << 1) ^ 0x04C11DB7 : c << 1;
            }
            TABLE[i] = c;
        }
    }

    private int crc = -1;

    void reset() {
        crc = -1;
    }

    void update(int b) {
        // Only the low 8 bits of b count, after XOR with the top byte of crc.
        crc = (crc << 8) ^ TABLE[((crc >>> 24) ^ b) & 0xFF];
    }

    int getValue() {
        return ~crc;
    }
}
