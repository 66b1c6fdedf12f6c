package NormeRio;

/** An address in a MemoryBlock. */
class RecordPointer {
    MemoryBlock memory;
    int offset;

    RecordPointer(MemoryBlock memory, int offset) {
        this.memory = memory;
        this.offset = offset;
    }

    RecordPointer copy() {
        return new RecordPointer(memory, offset);
    }

    int position() {
        return offset;
    }

    void setPosition(int offset) {
        this.offset = offset;
    }

    void move(int bytes) {
        offset += bytes;
    }

    /** Writes a 16-bit value at the address, the low half of the word there. */
    void writeChar(char c) {
        memory.write(offset, (memory.read(offset) & 0xFFFF0000L) | c);
    }

    static Chunk toChunk(RecordPointer p) {
        return new Chunk(p.memory, p.offset);
    }

    static FreeList toFreeList(RecordPointer p) {
        return new FreeList(p.memory, p.offset);
    }
}
