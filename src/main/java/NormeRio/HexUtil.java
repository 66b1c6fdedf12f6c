package NormeRio;

/**
 * Hex digit helpers.
 */
class HexUtil {

    /** The byte written as two hex digits at off; a short or non-hex pair is a parse error. */
    static byte parseByte(byte[] b, int off) throws HeaderParseException {
        if (off < 0 || off + 2 > b.length)
            throw new HeaderParseException(705, "Incomplete hex escape at the end of the value.");
        int hi = Character.digit(b[off], 16);
        int lo = Character.digit(b[off + 1], 16);
        if (hi < 0 || lo < 0)
            throw new HeaderParseException(705, "Invalid hex escape: " + (char) b[off] + (char) b[off + 1]);
        return (byte) ((hi << 4) | lo);
    }
}
