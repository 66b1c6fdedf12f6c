package NormeRio;

/**
 * Builds the errors the code throws from a source name, a message pattern and its arguments.
 */
public class Errors {
    public static CoreException create(String source, String pattern, Object[] args) {
        return new CoreException(source, args == null || args.length == 0 ? pattern : Messages.format(pattern, args));
    }

    /** The text of a message (the messages are kept in English in the code). */
    public static String text(String message) {
        return message;
    }

    /** A driver provider's error (AbstractDataProvider). */
    public static ProviderException create(String code, String pattern, Exception cause, Object[] args) {
        return new ProviderException(args == null || args.length == 0 ? pattern : Messages.format(pattern, args), cause);
    }
}
