package NormeRio;

import java.text.MessageFormat;

/**
 * Message text with {0}-style arguments.
 */
public class Messages {
    public static String format(String pattern, Object... args) {
        return MessageFormat.format(pattern.replace("'", "''"), args);
    }
}
