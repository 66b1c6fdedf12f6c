package NormeRio;

/** The free list of one size class, or the view of one free node (laid out as a Chunk; count() is its marker). */
class FreeList {
    MemoryBlock memory;
    int offset;
    private final boolean node;
    private int first;
    private int count;

    FreeList() {
        node = false;
    }

    FreeList(MemoryBlock memory, int offset) {
        this.memory = memory;
        this.offset = offset;
        node = true;
    }

    private int link() {
        return node ? (int) memory.read(offset + 4) : first;
    }

    /** Marks the units at p free and puts them first in this list. */
    void push(RecordPointer p, int units) {
        memory = p.memory;
        memory.write(p.offset, 0xFFFFFFFFL);
        memory.write(p.offset + 4, first);
        memory.write(p.offset + 8, units);
        first = p.offset;
        count++;
    }

    RecordPointer pop() {
        RecordPointer p = new RecordPointer(memory, first);
        first = (int) memory.read(first + 4);
        count--;
        return p;
    }

    boolean hasItems() {
        return first != 0;
    }

    int count() {
        return node ? (int) memory.read(offset) : count;
    }

    void setCount(int c) {
        if (node) {
            memory.write(offset, c);
        } else {
            count = c;
        }
    }

    /** The node this list or node links to (offset 0 at the end). */
    FreeList next() {
        return new FreeList(memory, link());
    }

    /** Unlinks the node after this list or node. */
    void removeNext() {
        int after = next().link();
        if (node) {
            memory.write(offset + 4, after);
        } else {
            first = after;
        }
    }

    static RecordPointer pointerOf(Chunk c) {
        return new RecordPointer(c.memory, c.offset);
    }

    static RecordPointer pointerOf(FreeList f) {
        return new RecordPointer(f.memory, f.offset);
    }

    /** Units of each size class: the four groups of BlockCompressor grow by 1, 2, 3 and 4 units. */
    static short[] classUnits() {
        int[] groups = { BlockCompressor.lengthGroup0Size, BlockCompressor.lengthGroup1Size,
                BlockCompressor.lengthGroup2Size, BlockCompressor.lengthGroup3Size };
        short[] units = new short[BlockCompressor.classCount];
        int u = 0;
        int k = 0;
        for (int g = 0; g < groups.length; g++) {
            for (int j = 0; j < groups[g]; j++) {
                u += g + 1;
                units[k++] = (short) u;
            }
        }
        return units;
    }

    /** The smallest class that holds n units, at index n - 1. */
    static short[] classIndex(short[] units) {
        short[] index = new short[units[units.length - 1]];
        int k = 0;
        for (int n = 1; n <= index.length; n++) {
            if (units[k] < n) {
                k++;
            }
            index[n - 1] = (short) k;
        }
        return index;
    }
}
