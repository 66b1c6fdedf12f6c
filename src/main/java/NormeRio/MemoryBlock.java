package NormeRio;

/** The heap of a BlockCompressor in little-endian 32-bit words; offset 0 holds the head node of the free-block chain. */
class MemoryBlock {
    /** The first usable offset: one 12-byte unit above the head node. */
    static final int BASE_OFFSET = 12;

    private final byte[] data;

    MemoryBlock(int bytes) {
        // One spare unit at the end, so that a free block at the top always has a used neighbour.
        data = new byte[BASE_OFFSET + bytes + 12];
    }

    long read(int off) {
        return (data[off] & 0xFFL) | (data[off + 1] & 0xFFL) << 8 | (data[off + 2] & 0xFFL) << 16
                | (data[off + 3] & 0xFFL) << 24;
    }

    void write(int off, long v) {
        data[off] = (byte) v;
        data[off + 1] = (byte) (v >> 8);
        data[off + 2] = (byte) (v >> 16);
        data[off + 3] = (byte) (v >> 24);
    }

    Chunk firstChunk() {
        return new Chunk(this, 0);
    }
}
