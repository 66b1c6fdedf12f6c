package NormeRio;

/** Null-safe text comparison. */
public class TextCompare {
    /** Equal ignoring case; two nulls are equal. */
    public static boolean isEqual(String a, String b) {
        return ZendeskUtils.equalsIgnoreCase(a, b);
    }
}
