package NormeRio;

/**
 * A malformed header parameter.
 */
public class HeaderParseException extends CalDavException {
    public HeaderParseException(int code, String message) {
        super(code, message);
    }
}
