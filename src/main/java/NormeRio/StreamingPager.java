package NormeRio;

/** A pager whose rows are read as one stream across its pages. */
abstract class StreamingPager extends DataPager {
    StreamingPager(AbstractDataProvider provider, CallDocument doc, QueryRequest request) {
        super(provider, doc, request);
    }

    @Override
    public boolean hasStream() {
        return true;
    }

    public RowStream getStream() {
        return new RowStream(this);
    }
}
