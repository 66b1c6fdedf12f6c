/*
 * Base for forward-only cursors. Subclasses fill current and metadata, and next, getObject and
 * close act on current. Moving backward or to an absolute row throws
 * SQLFeatureNotSupportedException, and editing is never offered.
 */
package NormeRio;

import java.sql.SQLFeatureNotSupportedException;

/**
 * A forward-only cursor over the current QueryResult, read as a ResultCursor.
 */
abstract class CursorBase implements ResultCursor {
    protected QueryResult current;
    protected ColumnDef[] metadata;
    protected ConnectionHandle session;

    protected CursorBase(CursorOwner owner, Object options) {
        // A null owner leaves session null.
        session = owner == null ? null : owner.getSession();
    }

    public boolean next() throws Exception {
        // Before any result is set, next returns false instead of failing.
        return current != null && current.next();
    }

    public boolean previous() throws Exception {
        throw new SQLFeatureNotSupportedException("The cursor is forward only.");
    }

    public boolean absolute(int row) throws Exception {
        throw new SQLFeatureNotSupportedException("The cursor is forward only.");
    }

    public boolean isEditable() {
        return false;
    }

    public ColumnInfo[] getColumns() {
        // Without metadata the result is an empty array. Each ColumnDef becomes a ColumnInfo with
        // its name and SQL type.
        ColumnInfo[] columns = new ColumnInfo[metadata == null ? 0 : metadata.length];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = new ColumnInfo(metadata[i].name, metadata[i].sqlType);
        }
        return columns;
    }

    public Object getObject(int column, int sqlType) throws Exception {
        return current.getValue(column);
    }

    public void close() throws Exception {
        if (current != null) {
            current.close();
            // Cleared so a second close does nothing and a later next returns false.
            current = null;
        }
    }
}
