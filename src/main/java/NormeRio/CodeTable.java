package NormeRio;

/** The codes BitCodeTrie is built from, as bits 0/1 and their characters; no code is known, so it is empty. */
class CodeTable {
    private static final byte[][] BITS = {};
    private static final char[] CHARS = {};

    static int size() {
        return CHARS.length;
    }

    static byte[] getBits(int i) {
        return BITS[i];
    }

    static char getChar(int i) {
        return CHARS[i];
    }
}
