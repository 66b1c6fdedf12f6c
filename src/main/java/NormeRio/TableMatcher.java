package NormeRio;

/** Whether a column's table is the mapped table. */
public class TableMatcher {
    public static boolean matches(int tableId, int mappedTableId) {
        return tableId == mappedTableId;
    }
}
