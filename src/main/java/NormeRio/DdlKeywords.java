/*
 * Classifies a statement's leading keyword, ignoring case; RENAME counts as an ALTER.
 */
package NormeRio;

/** The leading keywords of DDL statements. */
class DdlKeywords {
    public static boolean isAlter(String keyword) {
        return keyword.equalsIgnoreCase("ALTER") || keyword.equalsIgnoreCase("RENAME");
    }

    public static boolean isCreate(String keyword) {
        return keyword.equalsIgnoreCase("CREATE");
    }
}
