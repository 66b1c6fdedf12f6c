package NormeRio;

/**
 * Primitive element: its content octets in data, read by decode() once they are in.
 */
abstract class Asn1Value extends FilterStage {
    byte[] data = new byte[0];

    @Override
    protected int decodeContent(byte[] b, int start) {
        if (indefiniteLength) {
            throw new Bzip2Exception(446, "Error decoding: primitive element with indefinite length.");
        }
        data = Base64Codec.copyRange(b, start, length);
        complete = true;
        decode();
        return start + length;
    }

    protected void decode() {
    }

    public void writeTo(DerWriter writer) {
        writer.writeValue(data, tag);
    }

    @Override
    public void encode(DerWriter w) {
        writeTo(w);
    }
}
