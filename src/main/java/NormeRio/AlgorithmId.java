/*
 * Holds a DER AlgorithmIdentifier. decodeFields reads the OID and then, when bytes remain, one
 * value as parameters. writeTo writes the OID and any parameters, then wraps them in the SEQUENCE
 * tag set by the constructor.
 */
package NormeRio;

/**
 * AlgorithmIdentifier: SEQUENCE { OBJECT IDENTIFIER, parameters (any, optional) }.
 */
class AlgorithmId extends EncodableStructure {
    OidValue oid = new OidValue();
    DerValue parameters;

    AlgorithmId() {
        tag = 0x30;
    }

    AlgorithmId(String oid) {
        this();
        this.oid.value = oid;
    }

    public void parse(byte[] encoded) {
        decode(encoded, 0);
        if (!complete) {
            throw new Bzip2Exception(446, "Error decoding: incomplete AlgorithmIdentifier.");
        }
    }

    @Override
    protected int decodeFields(byte[] b, int offset) {
        OidDecoder id = new OidDecoder();
        offset = id.decode(b, offset);
        oid.value = id.oid;
        // Parameters are read only when the array has bytes after the OID.
        if (offset < b.length) {
            parameters = new DerValue();
            offset = parameters.decode(b, offset);
        }
        complete = true;
        return offset;
    }

    @Override
    public void writeTo(DerWriter writer) {
        DerWriter content = new DerWriter();
        content.writeOid(oid.value);
        // Null parameters are left out entirely rather than written as a value.
        if (parameters != null) {
            parameters.encode(content);
        }
        content.wrap(tag);
        writer.write(content.toByteArray());
    }

    static class OidValue {
        String value = "";
    }
}
