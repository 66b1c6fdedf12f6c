package NormeRio;

/**
 * One RDN: a SET of AttributeTypeAndValue elements, kept as read.
 */
class RdnEntry extends BufferChain {
    @Override
    protected FilterStage createStage() {
        return new DerValue();
    }

    @Override
    public void encode(DerWriter w) {
        DerWriter content = new DerWriter();
        for (int i = 0; i < size(); i++) {
            getStage(i).encode(content);
        }
        content.wrap(tag);
        w.write(content.toByteArray());
    }
}
