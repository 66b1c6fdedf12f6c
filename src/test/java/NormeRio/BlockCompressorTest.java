package NormeRio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BlockCompressorTest {
    @Test
    void allocatesFreesAndReusesUnits() {
        BlockCompressor bc = new BlockCompressor(new CompressorOwner());
        bc.allocate(1);
        bc.initialize();
        assertEquals(0, bc.estimateSize());

        RecordPointer a = bc.allocateFromHead(5);
        RecordPointer b = bc.allocateFromHead(6);
        assertEquals(72, b.offset - a.offset);
        assertEquals(144, bc.estimateSize());

        // A freed block of the same size class is handed out again.
        bc.freeRecords(a, 5);
        assertEquals(72, bc.estimateSize());
        assertEquals(a.offset, bc.allocateFromHead(6).offset);

        // Shrinking to 2 units frees the last 4, which a 4-unit request then gets.
        assertEquals(b.offset, bc.shrinkRecords(b, 6, 2).offset);
        assertEquals(b.offset + 24, bc.allocateFromHead(4).offset);
    }

    @Test
    void gluesAdjacentFreeUnitsWhenTheHeadIsFull() {
        BlockCompressor bc = new BlockCompressor(new CompressorOwner());
        bc.allocate(1);
        bc.initialize();
        RecordPointer first = bc.allocateFromHead(1);
        RecordPointer a = bc.allocateFromHead(1);
        RecordPointer b = bc.allocateFromHead(1);
        bc.freeRecord(a);
        bc.freeRecord(b);
        while (bc.endPointer.position() - bc.writePointer.position() >= 12 * 128) {
            bc.allocateFromHead(128);
        }
        while (bc.endPointer.position() != bc.writePointer.position()) {
            bc.allocateEnd();
        }
        // No 2-unit block is free and the head is full: the two freed units are joined.
        assertEquals(a.offset, bc.allocateFromHead(2).offset);
        // Then the reserve region gives units below the head.
        RecordPointer r1 = bc.allocateFromHead(2);
        RecordPointer r2 = bc.allocateFromHead(2);
        assertEquals(first.offset - 24, r1.offset);
        assertEquals(first.offset - 48, r2.offset);
    }
}
