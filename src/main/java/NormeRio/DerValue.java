package NormeRio;

/**
 * Any one element, kept as its exact bytes and written back unchanged.
 */
class DerValue extends FilterStage {
    byte[] raw;

    @Override
    public int decode(byte[] b, int start) {
        tag = 0;
        int end = super.decode(b, start);
        if (complete) {
            raw = Base64Codec.copyRange(b, start, end - start);
        }
        return end;
    }

    @Override
    public void encode(DerWriter w) {
        if (raw != null) {
            w.write(raw);
        }
    }
}
