package NormeRio;

/**
 * Element read as a column: readFrom takes the content and size is its length; writeTo writes the content only.
 */
abstract class ColumnValue extends FilterStage {
    int size;

    @Override
    protected int decodeContent(byte[] b, int start) {
        return readFrom(b, start);
    }

    protected int readFrom(byte[] buffer, int pos) {
        size = Math.max(length, 0);
        return super.decodeContent(buffer, pos);
    }

    public void writeTo(DerWriter writer) {
    }

    @Override
    public void encode(DerWriter w) {
        writeTo(w);
    }
}
