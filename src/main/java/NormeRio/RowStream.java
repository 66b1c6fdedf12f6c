package NormeRio;

import java.util.List;

/** The rows of a pager one after the other, reading pages as they are used up. */
class RowStream {
    private final DataPager pager;
    private List rows;
    private int index;

    RowStream(DataPager pager) {
        this.pager = pager;
    }

    /** The next row, or null after the last page. */
    public DataRow next() throws Exception {
        if (rows == null) {
            rows = pager.getRows();
        }
        while (index >= rows.size()) {
            if (!pager.nextPage()) {
                return null;
            }
            rows = pager.getRows();
            index = 0;
        }
        return (DataRow) rows.get(index++);
    }
}
