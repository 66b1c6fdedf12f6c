package NormeRio;

/** Cursor types as in java.sql.ResultSet: 1003 forward only, 1004 and 1005 scrollable. */
class CursorTypes {
    public static boolean isScrollable(int type) {
        return type == java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE || type == java.sql.ResultSet.TYPE_SCROLL_SENSITIVE;
    }
}
