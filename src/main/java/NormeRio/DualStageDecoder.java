package NormeRio;

class DualStageDecoder extends Asn1Element {

    HeaderElement headerStage;
    BodyElement bodyStage;

    public DualStageDecoder() {
        headerStage = new HeaderElement();
        bodyStage = new BodyElement();
        // 48 is 0x30, the DER tag for a constructed SEQUENCE.
        tag = 48;
    }

    @Override
    public void encode(DerWriter frame) throws Asn1Exception {
        // Header and body are written to a separate stream, wrapped in its tag, and then copied into frame
        // as one block.
        DerWriter intermediate = new DerWriter();
        headerStage.encode(intermediate);
        bodyStage.encode(intermediate);
        intermediate.wrap(tag);
        frame.write(intermediate.toByteArray());
    }

    @Override
    protected int decodeBody(byte buffer[], int start) {
        // The body is decoded only after the header completes. When a stage is incomplete, the
        // position reached so far is returned.
        int afterHeader = headerStage.decode(buffer, start);
        if (!headerStage.complete)
            return afterHeader;
        afterHeader = bodyStage.decode(buffer, afterHeader);
        if (!bodyStage.complete)
            return afterHeader;
        else
            return finishDecode(buffer, afterHeader);
    }
}
