package NormeRio;

/** Moves the columns of one table to another index. */
public class ColumnMapping {
    private final int tableId;

    public ColumnMapping(int tableId) {
        this.tableId = tableId;
    }

    public int getTableId() {
        return tableId;
    }
}
