/*
 * Gets an exception's message text by delegating to CalDavException.describe.
 */
package NormeRio;

class ExceptionUtil {
    public static String getMessage(Exception e) {
        return CalDavException.describe(e);
    }
}
