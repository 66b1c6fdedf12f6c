package NormeRio;

import java.text.MessageFormat;

/**
 * Message text with {0}-style arguments.
 */
public class Messages {
    public static String format(String pattern, Object... args) {
        return MessageFormat.format(pattern.replace("'", "''"), args);
    }

    /** An error with a source name and a formatted message (driver statements). */
    public static Exception error(String source, String pattern, Object[] args) {
        return new CoreException(source, format(pattern, args));
    }
}
