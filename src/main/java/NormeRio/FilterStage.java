package NormeRio;

/**
 * One BER/DER element (single-byte tags). decode reads the header, then the content through decodeContent; a
 * definite-length content is handed over as its own array, so a content never reads past its element. length is the
 * content length (for an indefinite one, known once complete, end-of-contents octets included).
 */
abstract class FilterStage {
    int tag;
    int length;
    int headerLength;
    boolean complete;
    boolean indefiniteLength;
    boolean partial;

    /** Returns the offset after the element, or after the header alone when partial; start when the input is short. */
    public int decode(byte[] b, int start) {
        complete = false;
        if (b.length - start < 2) {
            return start;
        }
        int t = byteAt(b, start);
        if (tag != 0 && t != tag) {
            throw new Bzip2Exception(446, "Error decoding: tag " + t + " found where " + tag + " was expected.");
        }
        if ((t & 0x1f) == 0x1f) {
            throw new Bzip2Exception(446, "Error decoding: multi-byte tags are not supported.");
        }
        tag = t;
        int i = start + 1;
        int first = byteAt(b, i++);
        indefiniteLength = first == 0x80;
        length = first < 0x80 ? first : -1;
        if (first > 0x80) {
            int n = first & 0x7f;
            if (n > 3 || b.length - i < n) {
                return start;
            }
            length = 0;
            for (int k = 0; k < n; k++) {
                length = (length << 8) | byteAt(b, i++);
            }
        }
        headerLength = i - start;
        if (partial) {
            return i;
        }
        if (indefiniteLength) {
            int end = decodeContent(b, i);
            if (complete) {
                length = end - i;
            }
            return end;
        }
        if (b.length - i < length) {
            return start;
        }
        complete = length == 0;
        int end = decodeContent(Base64Codec.copyRange(b, i, length), 0);
        return complete ? i + length : i + end;
    }

    /** Default content: skipped; an indefinite one is nested elements up to the end-of-contents octets. */
    protected int decodeContent(byte[] b, int start) {
        if (!indefiniteLength) {
            complete = true;
            return start + length;
        }
        while (b.length - start >= 2) {
            if (b[start] == 0 && b[start + 1] == 0) {
                complete = true;
                return start + 2;
            }
            DerValue child = new DerValue();
            int next = child.decode(b, start);
            if (!child.complete) {
                return start;
            }
            start = next;
        }
        return start;
    }

    /** Called by a collection once this child is complete. */
    public void finish() {
    }

    public void setPartial(boolean partial) {
        this.partial = partial;
    }

    int byteAt(byte[] b, int i) {
        return b[i] & 0xff;
    }

    /** Writes the element; this base has no content of its own. */
    public void encode(DerWriter w) {
        w.writeValue(new byte[0], tag);
    }

    public void writeTo(ByteSink sink) {
        DerWriter w = new DerWriter();
        encode(w);
        sink.write(w.toByteArray());
    }
}
