package NormeRio;

/**
 * Rows returned by a provider, read forward; columns are indexed from 0.
 */
interface ResultCursor {
    ColumnInfo[] getColumns() throws Exception;

    boolean next() throws Exception;

    /** The value of the current row's column, as the given java.sql.Types type where it converts. */
    Object getObject(int column, int sqlType) throws Exception;

    void close() throws Exception;

    /** Driver cursors report page events to listeners; other cursors report nothing. */
    default void addListener(CursorListener listener) {
    }
}
