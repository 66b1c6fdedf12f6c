package NormeRio;

/**
 * A required argument was null; the message is the parameter's name.
 */
public class NullArgumentException extends IllegalArgumentException {
    public NullArgumentException(String param) {
        super(param);
    }
}
