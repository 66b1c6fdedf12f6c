package NormeRio;

/** Joins a result set to the pager that reads its further pages. */
class CursorBuilder {
    private final BaseResultSet resultSet;

    CursorBuilder(ConnectionProperties properties, BaseResultSet resultSet) {
        this.resultSet = resultSet;
    }

    /** Pages are read forward and dropped when used, so no page cache is kept. */
    public CursorBuilder withPager(DataPager pager, int cachePages) {
        resultSet.setPager(pager);
        return this;
    }

    public ResultCursor build() {
        return resultSet;
    }
}
