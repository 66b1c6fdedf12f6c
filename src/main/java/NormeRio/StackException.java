package NormeRio;

/** A stack error, with its code. */
public class StackException extends CalDavException {
    public StackException(int code, String message) {
        super(code, message);
    }
}
