package NormeRio;

/** A free block: marker (all ones when free), next link, units at +0, +4, +8; next() moves the view along. */
class Chunk {
    MemoryBlock memory;
    int offset;
    /** The link of the block the view moved to, read before the block is reused; -1 until next() runs. */
    private int following = -1;

    Chunk(MemoryBlock memory, int offset) {
        this.memory = memory;
        this.offset = offset;
    }

    long marker() {
        return memory.read(offset);
    }

    void setMarker(long v) {
        memory.write(offset, v);
    }

    long size() {
        return memory.read(offset + 8);
    }

    void setSize(long units) {
        memory.write(offset + 8, units);
    }

    void setNext(Chunk c) {
        memory.write(offset + 4, c == null ? 0 : c.offset);
    }

    /** Appends c after this block as the end of the chain. */
    void link(Chunk c) {
        setNext(c);
        c.setNext(null);
    }

    boolean hasNext() {
        return (following < 0 ? memory.read(offset + 4) : following) != 0;
    }

    RecordPointer next() {
        offset = following < 0 ? (int) memory.read(offset + 4) : following;
        following = (int) memory.read(offset + 4);
        return new RecordPointer(memory, offset);
    }

    /** Moves the view by a number of 12-byte units and returns the new offset. */
    int advance(int units) {
        offset += units * 12;
        return offset;
    }

    static RecordPointer toPointer(Chunk c) {
        return new RecordPointer(c.memory, c.offset);
    }
}
