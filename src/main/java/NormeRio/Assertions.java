/*
 * Fails with an unchecked IllegalStateException when an internal condition is false.
 */
package NormeRio;

/** Internal consistency checks. */
public class Assertions {
    public static void require(boolean condition) {
        if (!condition) {
            throw new IllegalStateException("Internal check failed.");
        }
    }
}
