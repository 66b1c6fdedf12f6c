package NormeRio;

/**
 * The components' unchecked exception: an error code and its text.
 */
public class CalDavException extends RuntimeException {
    private final int code;

    public CalDavException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The text of any exception, with its class name when it has none. */
    public static String describe(Exception e) {
        String m = e.getMessage();
        return m == null || m.isEmpty() ? e.getClass().getName() : m;
    }

    /** The code of a CalDavException, else 0. */
    public static int codeOf(Exception e) {
        return e instanceof CalDavException ? ((CalDavException) e).getCode() : 0;
    }
}
