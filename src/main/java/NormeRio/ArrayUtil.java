/*
 * Byte-array search helpers: indexOf tries each start in turn with regionMatches and returns the
 * first match, 0 for an empty needle, or -1.
 */
package NormeRio;

class ArrayUtil {
    public static boolean regionMatches(byte[] a, int aOffset, byte[] b, int bOffset, int length) {
        // A region past either array's end counts as no match, not an exception.
        if (aOffset + length > a.length || bOffset + length > b.length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (a[aOffset + i] != b[bOffset + i]) {
                return false;
            }
        }
        return true;
    }

    public static int indexOf(byte[] haystack, byte[] needle) {
        for (int i = 0; i + needle.length <= haystack.length; i++) {
            if (regionMatches(haystack, i, needle, 0, needle.length)) {
                return i;
            }
        }
        return -1;
    }
}
