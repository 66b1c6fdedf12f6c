package NormeRio;

/** A page of a result set was read through this pager. */
class PageEvent {
    private final DataPager pager;
    private final BaseResultSet resultSet;

    PageEvent(DataPager pager, BaseResultSet resultSet) {
        this.pager = pager;
        this.resultSet = resultSet;
    }

    public DataPager getPager() {
        return pager;
    }

    public BaseResultSet getResultSet() {
        return resultSet;
    }
}
