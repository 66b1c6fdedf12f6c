package NormeRio;

/**
 * Constructed element read field by field in decodeFields, which sets complete; decode() runs after.
 */
abstract class EncodableStructure extends FilterStage {
    @Override
    protected int decodeContent(byte[] b, int start) {
        int end = decodeFields(b, start);
        if (complete) {
            decode();
        }
        return end;
    }

    protected abstract int decodeFields(byte[] b, int offset);

    protected void decode() {
    }

    /** The tag at offset, or -1 past the end. */
    int peekTag(byte[] b, int offset) {
        return offset < b.length ? byteAt(b, offset) : -1;
    }

    public abstract void writeTo(DerWriter writer);

    @Override
    public void encode(DerWriter w) {
        writeTo(w);
    }
}
