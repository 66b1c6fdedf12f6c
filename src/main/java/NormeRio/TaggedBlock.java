package NormeRio;

/**
 * Explicitly tagged [n] wrapper: content holds the element inside.
 */
class TaggedBlock extends Asn1Value {
    byte[] content;

    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    protected void decode() {
        content = data;
    }
}
