package NormeRio;

/**
 * MGF1 AlgorithmIdentifier of OAEP: id-mgf1 with the hash AlgorithmIdentifier, SHA-1 by default.
 */
class HashParameters extends EncodableStructure {
    static final String MGF1 = "1.2.840.113549.1.1.8";
    AlgorithmId hashAlgorithm = new AlgorithmId("1.3.14.3.2.26");

    HashParameters() {
        tag = 0x30;
    }

    public void parse(byte[] encoded) {
        decode(encoded, 0);
        if (!complete) {
            throw new Bzip2Exception(446, "Error decoding: incomplete MGF parameters.");
        }
    }

    @Override
    protected int decodeFields(byte[] b, int offset) {
        OidDecoder id = new OidDecoder();
        offset = id.decode(b, offset);
        if (!MGF1.equals(id.oid)) {
            throw new Bzip2Exception(446, "Error decoding: unsupported mask generation function " + id.oid + ".");
        }
        hashAlgorithm = new AlgorithmId();
        offset = hashAlgorithm.decode(b, offset);
        complete = hashAlgorithm.complete;
        return offset;
    }

    @Override
    public void writeTo(DerWriter writer) {
        DerWriter content = new DerWriter();
        content.writeOid(MGF1);
        hashAlgorithm.writeTo(content);
        content.wrap(tag);
        writer.write(content.toByteArray());
    }
}
