package NormeRio;

/**
 * One encryption or decryption run: transform the data in pieces, then finalBlock.
 */
interface CipherEngine {
    byte[] transform(byte[] data, int offset, int length) throws Exception;

    /** Writes the output for data[offset..offset+length) to out at outOffset and returns its length. */
    default int transform(byte[] data, int offset, int length, byte[] out, int outOffset) throws Exception {
        byte[] r = transform(data, offset, length);
        System.arraycopy(r, 0, out, outOffset, r.length);
        return r.length;
    }

    byte[] finalBlock();
}
