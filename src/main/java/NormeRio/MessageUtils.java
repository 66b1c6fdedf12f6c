package NormeRio;

/**
 * Log text of an error.
 */
final class MessageUtils {
    private MessageUtils() {
    }

    static String format(Exception error) {
        return error.getClass().getSimpleName() + ": " + ZendeskUtils.toText(error);
    }
}
