package NormeRio;

/** Client paging: one page per query, whose next page token goes to the cursor's listeners; the count pager runs beside it. */
class ClientPager extends DataPager {
    private final DataPager main;
    private final SinglePager count;

    ClientPager(ConnectionProperties properties, PageSource main, SinglePager count) {
        super(((DataPager) main).provider, ((DataPager) main).doc, ((DataPager) main).request);
        this.main = (DataPager) main;
        this.count = count;
    }

    @Override
    public java.util.List getRows() throws Exception {
        return main.getRows();
    }

    @Override
    public boolean nextPage() throws Exception {
        return false;
    }

    @Override
    public String getNextPageToken() {
        return main.getNextPageToken();
    }

    @Override
    public void close() throws Exception {
        main.close();
        count.close();
    }
}
