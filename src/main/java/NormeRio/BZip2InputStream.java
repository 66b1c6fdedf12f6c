/*
 * Decompresses a bzip2 stream one byte per read: the header and block-size digit are parsed, each
 * block's Huffman and move-to-front symbols are decoded into block, the inverse Burrows–Wheeler
 * walk is prepared in tt, and the final run-length step is undone while each block's CRC is
 * accumulated and checked. The integer state selects what read does next: the randomised path uses
 * handleRunStart and emitRunBytes (states 3 and 4), the plain path their Plain counterparts (6 and
 * 7). read hands out currentByte, prepared by the previous step, then advances one step, so
 * decoding runs one byte ahead. When a block is used up, the emit methods check its CRC, read the
 * next block header and rebuild the walk. Until initialize runs, read returns -1, since
 * currentByte starts at -1 and state 1 does nothing.
 */
package NormeRio;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

class BZip2InputStream extends InputStream implements BlockSource {
    /**
     * Index of the last symbol stored in block; -1 means empty, so a block holds lastIndex + 1
     * bytes.
     */
    private int lastIndex;
    /**
     * Position of the original data among the sorted rotations, read as 24 bits; the output walk
     * begins at tt[origPtr].
     */
    private int origPtr;
    private int blockSize100k;
    private boolean randomised;
    /**
     * Bit reader state: the lowest bitsLive bits of bitBuffer are still unread, oldest bits
     * highest.
     */
    private int bitBuffer;
    private int bitsLive;
    private BlockCrc crc = new BlockCrc();
    private boolean[] inUse = new boolean[256];
    private int inUseCount;
    /**
     * Maps between the dense numbering of the bytes marked in inUse and the byte values
     * themselves; rebuilt by buildSeqMaps for each block.
     */
    private char[] seqToUnseq = new char[256];
    private char[] unseqToSeq = new char[256];
    /**
     * For each group of G_SIZE symbols, the Huffman table to decode it with; selectorMtf holds the
     * same choices before move-to-front is undone.
     */
    private char[] selectors = new char[Constants.MAX_SELECTORS];
    private char[] selectorMtf = new char[Constants.MAX_SELECTORS];
    /**
     * Filled by computeInverseBwt; following tPos = tt[tPos] visits block in output order.
     */
    private int[] tt;
    private char[] block;
    /**
     * Occurrences of each byte value in the current block, which computeInverseBwt turns into
     * start offsets.
     */
    private int[] byteCounts = new int[256];
    /**
     * Per-table canonical Huffman decode tables from createDecodeTables: limit[len] is the largest
     * code of that length, base[len] is subtracted from a code to index perm, and perm lists
     * symbols by code length.
     */
    private int[][] limit = new int[Constants.N_GROUPS][Constants.MAX_ALPHA_SIZE];
    private int[][] base = new int[Constants.N_GROUPS][Constants.MAX_ALPHA_SIZE];
    private int[][] perm = new int[Constants.N_GROUPS][Constants.MAX_ALPHA_SIZE];
    /**
     * Shortest code length of each table, the number of bits read before comparing against limit.
     */
    private int[] minLens = new int[Constants.N_GROUPS];
    private InputStream input;
    private boolean streamEnded = false;
    private int currentByte = -1;
    private int state = 1;
    /**
     * Stored CRCs come from the stream and computed ones from the decoded output; the combined
     * value folds in each block CRC in checkBlockCrc.
     */
    private int storedBlockCrc;
    private int storedCombinedCrc;
    private int computedBlockCrc;
    private int computedCombinedCrc;
    private boolean closeStream = true;
    /**
     * Output-stage state shared by the emit and run methods: processed counts entries taken from
     * block, repeatCount counts equal bytes in a row, prevByte and curByte are the last two, tPos
     * is the walk position, rNToGo and rTPos step through Constants.RAND_NUMS, and runIndex and
     * runLength drive a run being expanded.
     */
    int processed;
    int repeatCount;
    int prevByte;
    int curByte;
    int idx;
    int tPos;
    int rNToGo = 0;
    int rTPos = 0;
    int runIndex;
    char runLength;
    /**
     * Compressed size that getBytesRead subtracts the input's remaining available bytes from.
     */
    private long streamSize = 0;

    /**
     * The four private error helpers all end here, so those failures surface as the same
     * Bzip2Exception with code 127.
     */
    private static void checksumError() {
        throw new Bzip2Exception(127, "The checksum is incorrect.");
    }
    private static void corruptStream() {
        checksumError();
    }

    /**
     * Numbers the used bytes in ascending order; e.g. if only 'a' and 'c' are used, seqToUnseq
     * starts 'a','c', unseqToSeq['c'] is 1 and inUseCount is 2.
     */
    private void buildSeqMaps() {
        inUseCount = 0;
        for(int i = 0; i < 256; i++) {
            if(inUse[i]) {
                seqToUnseq[inUseCount] = (char)i;
                unseqToSeq[i] = (char)inUseCount++;
            }
        }
    }

    public BZip2InputStream(InputStream i) {
        this(i, -1L);
    }

    public BZip2InputStream(InputStream i, long streamSize) {
        setInput(i);
        // -1 means the size is unknown, so the input's available() at construction is used
        // instead, or 0 if that call fails.
        if(streamSize == -1) {
            try {
                this.streamSize = i.available();
            } catch(final IOException e) {
                this.streamSize = 0;
            }
        } else {
            this.streamSize = streamSize;
        }
    }

    @Override
    public int read(byte[] buf, int off, int len) {
        // Copies byte by byte from read(); returns -1 only when the stream ends before any byte is
        // copied, otherwise the count copied, which can be below len.
        for(int c = 0; c < len; c++) {
            int b = read();
            if(b == -1) {
                return c == 0 && len > 0 ? -1 : c;
            }
            buf[c + off] = (byte)b;
        }
        return len;
    }

    @Override
    public int read() {
        if(streamEnded) {
            return -1;
        }
        // The returned byte was prepared by the previous call; the switch prepares the next one.
        int retChar = currentByte;
        switch(state) {
            case 3:
                handleRunStart();
                break;
            case 4:
                emitRunBytes();
                break;
            case 6:
                handleRunStartPlain();
                break;
            case 7:
                emitRunBytesPlain();
                break;
        }
        return retChar;
    }

    @Override
    public void close() {
        try {
            if(this.input != null) {
                // With closeStream false the wrapped input stays open and referenced; an
                // IOException on close is ignored.
                if(this.closeStream) {
                    this.input.close();
                    this.input = null;
                }
            }
        } catch(final IOException e) {
        }
    }

    public void readStreamHeader() {
        block = null;
        tt = null;
        streamEnded = false;
        bitsLive = 0;
        bitBuffer = 0;

        char magic1 = readChar();
        char magic2 = readChar();
        char magic3 = readChar();

        // Anything other than 'B', 'Z', 'h' as the first three bytes throws with code 104.
        if(magic1 != 'B' || magic2 != 'Z' || magic3 != 'h') {
            throw new Bzip2Exception(104, "The BZIP2 header is invalid.");
        }
    }

    @Override
    public int available() throws IOException {
        if(this.input != null) {
            return this.input.available();
        }

        return 0;
    }

    public long getStreamSize() {
        return this.streamSize;
    }

    public boolean isAvailable() {
        boolean ret = false;

        try {
            if(available() > 0) {
                ret = true;
            }
        } catch(final Exception e) {
        }

        return ret;
    }

    public void reinitialize() {
        initialize(true);
    }

    /**
     * start chooses whether the 'BZh' header is read first; then the block-size digit and first
     * block header are read and the first block is decoded, so the first read already returns
     * data.
     */
    public void initialize(boolean start) {
        block = null;
        tt = null;
        streamEnded = false;
        bitsLive = 0;
        bitBuffer = 0;

        if(start) {
            readStreamHeader();
        }

        readBlockSize();
        readBlockHeader();
        // A stream with no block ends at its first header, and there is no block to decode.
        if(!streamEnded) {
            computeInverseBwt();
        }
    }

    @Override
    public long getBytesRead() {
        try {
            // Compressed bytes consumed, estimated as size minus what the input still has
            // available; e.g. size 1000 with 250 available gives 750.
            return streamSize - available();
        } catch(final IOException e) {
            return streamSize;
        }
    }

    void setCloseStream(boolean closeStream) {
        this.closeStream = closeStream;
    }

    private void readBlockSize() {
        char h = readChar();
        // A digit '1' to '9' sizes the block buffers in units of BASE_BLOCK_SIZE and resets the
        // combined CRC; any other byte ends the stream.
        if(h >= '1' && h <= '9') {
            setBlockSize(h - '0');
            computedCombinedCrc = 0;
        } else {
            endStream();
            streamEnded = true;
        }
    }

    private void readBlockHeader() {
        char magic1 = readChar();
        char magic2 = readChar();
        char magic3 = readChar();
        char magic4 = readChar();
        char magic5 = readChar();
        char magic6 = readChar();

        // The six-byte end-of-stream marker is followed by the combined CRC, which is checked
        // before the stream ends.
        if((magic1 == 0x17) && (magic2 == 'r') && (magic3 == 'E') && (magic4 == '8') && (magic5 == 'P') && (magic6 == 0x90)) {
            checkStreamCrc();
        } else if((magic1 != '1') || (magic2 != 'A') || (magic3 != 'Y') || (magic4 != '&') || (magic5 != 'S') || (magic6 != 'Y')) {
            throwStreamError();
            streamEnded = true;
        } else {
            // A block header carries its 32-bit CRC and one randomised-flag bit ahead of the coded
            // data.
            storedBlockCrc = readStoredCrc();
            if(readBits(1) == 1) {
                randomised = true;
            } else {
                randomised = false;
            }

            try {
                readBlock();
            } catch(final IOException e) {
                corruptStream();
            }

            // The running CRC restarts here, after the block is decoded, for the bytes the output
            // stage will feed it; state 1 keeps read idle until computeInverseBwt sets the real
            // state.
            this.crc.reset();
            state = 1;
        }
    }

    private void checkBlockCrc() {
        computedBlockCrc = crc.getValue();
        if(storedBlockCrc != computedBlockCrc) {
            throwBlockCrcError();
        }
        // Rotates the combined CRC left by one bit and then xors in the block CRC; e.g. 0x80000001
        // rotates to 0x00000003 before the xor.
        computedCombinedCrc = (computedCombinedCrc << 1) | (computedCombinedCrc >>> 31);
        computedCombinedCrc ^= computedBlockCrc;
    }

    private void checkStreamCrc() {
        storedCombinedCrc = readStoredCrc();
        if(storedCombinedCrc != computedCombinedCrc) {
            throwBlockCrcError();
        }
        endStream();
        streamEnded = true;
    }

    private static void throwBlockOverflow() {
        checksumError();
    }
    private static void throwStreamError() {
        checksumError();
    }
    private static void throwBlockCrcError() {
        checksumError();
    }

    private void endStream() {
        // nothing to do
    }

    private void setInput(InputStream input) {
        this.input = input;
        bitsLive = 0;
        bitBuffer = 0;
    }

    /**
     * Adds whole input bytes until n bits are live, then takes the n oldest; e.g. with 3 bits live
     * and n = 5 one byte is added (11 live) and bits 10..6 are returned, leaving 6. End of input
     * or a read failure is treated as a corrupt stream.
     */
    private int readBits(final int n) {
        int v;

        while(bitsLive < n) {
            v = 0;
            try {
                v = input.read();
            } catch(final IOException e) {
                corruptStream();
            }

            if(v == -1) {
                corruptStream();
            }

            bitBuffer = (bitBuffer << 8) | (v & 0xFF);
            bitsLive += 8;
        }

        v = (bitBuffer >> (bitsLive - n)) & ((1 << n) - 1);
        bitsLive -= n;

        return v;
    }

    private char readChar() {
        return (char)readBits(8);
    }

    /**
     * Assembles four bytes big-endian, most significant first.
     */
    private int readInt() {
        int u = 0;
        u = (u << 8) | readBits(8);
        u = (u << 8) | readBits(8);
        u = (u << 8) | readBits(8);
        u = (u << 8) | readBits(8);
        return u;
    }

    private int readBitsDirect(int n) { return readBits(n); }
    private int readStoredCrc() { return readInt(); }

    /**
     * Builds canonical decode tables from code lengths. Worked example with lengths {1,2,2}: perm
     * becomes [0,1,2]; base counts and prefix sums give base[1]=0, base[2]=1; limit[1]=0 and
     * limit[2]=3; the last loop keeps base[2]=((0+1)<<1)-1=1. Code 0 decodes to perm[0], and code
     * 11 exceeds limit[1], extends to 3 and gives perm[3-1]=symbol 2.
     */
    private void createDecodeTables(int[] limit, int[] base, int[] perm, char[] length, int minLen, int maxLen, int alphaSize) {
        int k, b, p = 0;
        for(k = minLen; k <= maxLen; k++) {
            for(b = 0; b < alphaSize; b++) {
                if(length[b] == k)
                    perm[p++] = b;
            }
        }

        for(k = 0; k < Constants.MAX_CODE_LEN; k++) {
            base[k] = 0;
        }

        for(k = 0; k < alphaSize; k++) {
            base[length[k] + 1]++;
        }

        for(k = 1; k < Constants.MAX_CODE_LEN; k++) {
            base[k] += base[k - 1];
        }

        for(k = 0; k < Constants.MAX_CODE_LEN; k++) {
            limit[k] = 0;
        }

        int pp, i;
        pp = 0;
        for(i = minLen; i <= maxLen; i++) {
            pp += (base[i + 1] - base[i]);
            limit[i] = pp - 1;
            pp <<= 1;
        }

        for(k = minLen + 1; k <= maxLen; k++) {
            base[k] = ((limit[k - 1] + 1) << 1) - base[k];
        }
    }

    /**
     * Reads 16 flag bits for 16-value byte ranges, then 16 bits per flagged range, giving the used
     * bytes; the alphabet is those plus two extra symbols. Then come the table count, the
     * selectors and each table's code lengths.
     */
    private void readMappingTable() {
        int alphaSize, i, j, t, nGroups, nSelectors;

        char[][] len = new char[Constants.N_GROUPS][Constants.MAX_ALPHA_SIZE];

        boolean[] inUse16ar = new boolean[16];
        for(i = 0; i < 16; i++) {
            if(readBits(1) == 1)
                inUse16ar[i] = true;
            else
                inUse16ar[i] = false;
        }

        for(i = 0; i < 256; i++) {
            inUse[i] = false;
        }

        for(i = 0; i < 16; i++) {
            if(inUse16ar[i]) {
                for(j = 0; j < 16; j++)
                    if(readBits(1) == 1) { inUse[i * 16 + j] = true; }
            }
        }

        buildSeqMaps();
        alphaSize = inUseCount + 2;

        nGroups = readBits(3);
        if(nGroups < 1 || nGroups > Constants.N_GROUPS) {
            corruptStream();
        }
        nSelectors = readBits(15);
        if(nSelectors > Constants.MAX_SELECTORS) {
            corruptStream();
        }
        // Each selector is unary-coded as 1 bits ended by a 0; a count reaching nGroups is
        // corrupt.
        for(i = 0; i < nSelectors; i++) {
            j = 0;
            while(readBits(1) == 1) {
                j++;
                if(j >= nGroups) {
                    corruptStream();
                }
            }
            selectorMtf[i] = (char)j;
        }

        char[] pos = new char[Constants.N_GROUPS];
        for(char v = 0; v < nGroups; v++) {
            pos[v] = v;
        }
        // Undoes move-to-front on the selectors; e.g. with pos [0,1,2], MTF value 2 yields table 2
        // and pos becomes [2,0,1].
        for(i = 0; i < nSelectors; i++) {
            char v = selectorMtf[i];
            char tmp = pos[v];
            while(v > 0) {
                pos[v] = pos[v - 1];
                v--;
            }
            pos[0] = tmp;
            selectors[i] = tmp;
        }

        for(t = 0; t < nGroups; t++) {
            int curr = readBits(5);
            for(i = 0; i < alphaSize; i++) {
                // Lengths are delta-coded from a 5-bit start: 1 then 0 adds one, 1 then 1
                // subtracts one, and a 0 ends the symbol; the running value carries to the next
                // symbol.
                while(readBits(1) == 1) {
                    if(readBits(1) == 0)
                        curr++;
                    else
                        curr--;
                }
                len[t][i] = (char)curr;
            }
        }

        for(t = 0; t < nGroups; t++) {
            int minLen, maxLen;
            minLen = 32;
            maxLen = 0;
            // minLen and maxLen limit createDecodeTables to the lengths actually present in each
            // table.
            for(i = 0; i < alphaSize; i++) {
                if(len[t][i] > maxLen) {
                    maxLen = len[t][i];
                }
                if(len[t][i] < minLen) {
                    minLen = len[t][i];
                }
            }
            createDecodeTables(limit[t], base[t], perm[t], len[t], minLen, maxLen, alphaSize);
            minLens[t] = minLen;
        }
    }

    /**
     * Decodes one block's symbols into block, changing table every G_SIZE symbols by the
     * selectors. RUN_A and RUN_B symbols spell a bijective base-2 count of copies of the byte at
     * the front of the MTF list; e.g. RUN_B then RUN_A gives 2·1 + 1·2 = 4 copies. Any other
     * symbol below EOB, which is inUseCount + 1, selects an MTF entry.
     */
    private void readBlock() throws IOException {
        int i;
        char runByte;
        int EOB;
        int groupNo;
        int groupPos;
        int nextSym;
        int[] mtfList = new int[256];
        int maxBlockSize = Constants.BASE_BLOCK_SIZE * blockSize100k;

        origPtr = readBitsDirect(24);
        readMappingTable();

        EOB = inUseCount + 1;
        groupNo = -1;
        groupPos = 0;

        for(i = 0; i <= 255; i++) {
            byteCounts[i] = 0;
            mtfList[i] = i;
        }

        lastIndex = -1;

        if(groupPos == 0) {
            groupNo++;
            groupPos = Constants.G_SIZE;
        }
        groupPos--;
        int table = selectors[groupNo];
        int codeLength = minLens[table];
        int code = readBits(codeLength);
        int bits;
        // Extends the code one bit at a time until it does not exceed limit for its length, then
        // maps it through base into perm.
        while(code > limit[table][codeLength]) {
            codeLength++;
            // Same single-bit read as readBits(1), done in place.
            while(bitsLive < 1) {
                bits = 0;
                try {
                    bits = input.read();
                } catch(final IOException e) {
                    corruptStream();
                }
                if(bits == -1) {
                    corruptStream();
                }
                bitBuffer = (bitBuffer << 8) | (bits & 0xFF);
                bitsLive += 8;
            }
            bits = (bitBuffer >> (bitsLive - 1)) & 1;
            bitsLive--;

            code = (code << 1) | bits;
        }
        nextSym = perm[table][code - base[table][codeLength]];
        while(nextSym != EOB) {
            // Check if nextSym is RUN_A or RUN_B
            if((nextSym == Constants.RUN_A) || (nextSym == Constants.RUN_B)) {
                int s = -1;
                int N = 1;
                do {
                    if(nextSym == Constants.RUN_A) {
                        s = s + (0 + 1) * N;
                    } else if(nextSym == Constants.RUN_B) {
                        s = s + (1 + 1) * N;
                    }
                    N = N * 2;

                    if(groupPos == 0) {
                        groupNo++;
                        groupPos = Constants.G_SIZE;
                    }
                    groupPos--;
                    int runTable = selectors[groupNo];
                    int runCodeLength = minLens[runTable];
                    int runCode = readBits(runCodeLength);
                    int runBits;
                    while(runCode > limit[runTable][runCodeLength]) {
                        runCodeLength++;
                        while(bitsLive < 1) {
                            runBits = input.read();
                            if(runBits == -1) {
                                corruptStream();
                            }
                            bitBuffer = (bitBuffer << 8) | (runBits & 0xFF);
                            bitsLive += 8;
                        }
                        runBits = (bitBuffer >> (bitsLive - 1)) & 1;
                        bitsLive--;

                        runCode = (runCode << 1) | runBits;
                    }
                    nextSym = perm[runTable][runCode - base[runTable][runCodeLength]];
                } while((nextSym == Constants.RUN_A) || (nextSym == Constants.RUN_B));

                s++;
                runByte = seqToUnseq[mtfList[0]];
                byteCounts[runByte] += s;

                // A run reaching past the buffer size set by the header digit is rejected before
                // the fill.
                if(lastIndex + s >= maxBlockSize) {
                    throwBlockOverflow();
                }

                Arrays.fill(block, lastIndex + 1, lastIndex + 1 + s, runByte);
                lastIndex += s;

            } else {
                lastIndex++;
                if(lastIndex >= maxBlockSize) {
                    throwBlockOverflow();
                }
                // Symbol nextSym takes MTF entry nextSym - 1 and moves it to the front; e.g.
                // nextSym 3 takes mtfList[2] and shifts entries 0 and 1 up by one.
                int tmp = mtfList[nextSym - 1];
                byteCounts[seqToUnseq[tmp]]++;
                block[lastIndex] = seqToUnseq[tmp];

                System.arraycopy(mtfList, 0, mtfList, 1, nextSym - 1);
                mtfList[0] = tmp;

                if(groupPos == 0) {
                    groupNo++;
                    groupPos = Constants.G_SIZE;
                }
                groupPos--;
                table = selectors[groupNo];
                codeLength = minLens[table];
                code = readBits(codeLength);
                while(code > limit[table][codeLength]) {
                    codeLength++;
                    while(bitsLive < 1) {
                        bits = input.read();
                        if(bits == -1) {
                            corruptStream();
                        }
                        bitBuffer = (bitBuffer << 8) | (bits & 0xFF);
                        bitsLive += 8;
                    }
                    bits = (bitBuffer >> (bitsLive - 1)) & 1;
                    bitsLive--;
                    code = (code << 1) | bits;
                }

                nextSym = perm[table][code - base[table][codeLength]];
            }


        }

    }

    /**
     * cftab first holds, for each byte value, how many smaller bytes the block has; scanning block
     * in order then stores each position in tt at its byte's next slot. E.g. block "ba" gives
     * start offsets a→0, b→1, so tt[1]=0 and tt[0]=1.
     */
    private void computeInverseBwt() {
        int ch;

        int[] cftab = new int[257];

        cftab[0] = 0;
        for(idx = 1; idx <= 256; idx++) { cftab[idx] = byteCounts[idx - 1]; }
        for(idx = 1; idx <= 256; idx++) { cftab[idx] += cftab[idx - 1]; }

        for(idx = 0; idx <= lastIndex; idx++) {
            ch = (block[idx]);
            tt[cftab[ch]] = idx;
            cftab[ch]++;
        }
        // Release memory
        cftab = null;

        tPos = tt[origPtr];

        repeatCount = 0;
        processed = 0;

        // 256 is outside the byte range, so the first byte never equals prevByte.
        curByte = 256;

        if(randomised) {
            rNToGo = 0;
            rTPos = 0;
            emitRandomized();
        } else {
            emitPlain();
        }
    }

    /**
     * Emits the next byte in walk order, flipping its low bit where the RAND_NUMS countdown
     * reaches 1; once the block is used up, its CRC is checked and the next block is read and
     * decoded.
     */
    private void emitRandomized() {
        if(processed <= lastIndex) {
            prevByte = curByte;
            curByte = block[tPos];
            tPos = tt[tPos];

            if(rNToGo == 0) {
                rNToGo = Constants.RAND_NUMS[rTPos];
                rTPos++;
                if(rTPos == 512) {
                    rTPos = 0;
                }
            }

            rNToGo--;
            curByte ^= (rNToGo == 1) ? 1 : 0;
            processed++;

            currentByte = curByte;
            state = 3;
            crc.update(curByte);
        } else {
            checkBlockCrc();
            readBlockHeader();
            computeInverseBwt();
        }
    }

    private void emitPlain() {
        if(processed <= lastIndex) {
            prevByte = curByte;
            curByte = block[tPos];
            tPos = tt[tPos];
            processed++;
            currentByte = curByte;
            state = 6;
            crc.update(curByte);
        } else {
            checkBlockCrc();
            readBlockHeader();
            computeInverseBwt();
        }
    }

    /**
     * Counts equal bytes in a row; after the fourth, the next block entry is a repeat count rather
     * than data. E.g. entries x,x,x,x,3 produce seven x: four emitted directly and three by
     * emitRunBytes.
     */
    private void handleRunStart() {
        if(curByte != prevByte) {
            state = 2;
            repeatCount = 1;
            emitRandomized();
        } else {
            repeatCount++;
            if(repeatCount >= 4) {
                runLength = block[tPos];
                tPos = tt[tPos];
                // The repeat count is randomised by the same countdown as ordinary bytes.
                if(rNToGo == 0) {
                    rNToGo = Constants.RAND_NUMS[rTPos];
                    rTPos++;
                    if(rTPos == 512) {
                        rTPos = 0;
                    }
                }
                rNToGo--;
                runLength ^= (rNToGo == 1) ? 1 : 0;
                runIndex = 0;
                state = 4;
                emitRunBytes();
            } else {
                state = 2;
                emitRandomized();
            }
        }
    }

    /**
     * Each call emits one more copy; after runLength copies the count entry is marked processed
     * and repeatCount cleared, so a following equal byte starts a fresh count.
     */
    private void emitRunBytes() {
        if(runIndex < runLength) {
            currentByte = curByte;
            crc.update(curByte);
            runIndex++;
        } else {
            state = 2;
            processed++;
            repeatCount = 0;
            emitRandomized();
        }
    }

    /**
     * Same run detection as handleRunStart, without randomisation.
     */
    private void handleRunStartPlain() {
        if(curByte != prevByte) {
            state = 5;
            repeatCount = 1;
            emitPlain();
        } else {
            repeatCount++;
            if(repeatCount >= 4) {
                runLength = block[tPos];
                tPos = tt[tPos];
                state = 7;
                runIndex = 0;
                emitRunBytesPlain();
            } else {
                state = 5;
                emitPlain();
            }
        }
    }

    private void emitRunBytesPlain() {
        if(runIndex < runLength) {
            currentByte = curByte;
            crc.update(curByte);
            runIndex++;
        } else {
            state = 5;
            processed++;
            repeatCount = 0;
            emitPlain();
        }
    }

    /**
     * Allocates block and tt at BASE_BLOCK_SIZE times the digit; a size of 0 allocates nothing.
     */
    private void setBlockSize(int blockSize100k) {
        if(0 <= blockSize100k && blockSize100k <= 9 && 0 <= this.blockSize100k && this.blockSize100k > 9) {
        }
        this.blockSize100k = blockSize100k;

        if(blockSize100k == 0) {
            return;
        }

        final int n = Constants.BASE_BLOCK_SIZE * blockSize100k;
        block = new char[n];
        tt = new int[n];
    }
}
