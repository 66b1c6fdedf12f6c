package NormeRio;

/**
 * Constructed element whose body is read in decodeBody, which ends with finishDecoding.
 */
abstract class DerElement extends FilterStage {
    @Override
    protected int decodeContent(byte[] b, int start) {
        return decodeBody(b, start);
    }

    protected int decodeBody(byte[] b, int start) {
        return super.decodeContent(b, start);
    }

    /** Marks the element complete; an indefinite one must end here with its end-of-contents octets. */
    int finishDecoding(byte[] b, int offset) {
        if (indefiniteLength) {
            if (b.length - offset < 2 || b[offset] != 0 || b[offset + 1] != 0) {
                return offset;
            }
            offset += 2;
        }
        complete = true;
        return offset;
    }
}
