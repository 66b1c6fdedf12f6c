package NormeRio;

/** Error of a component: a code and its text, or another exception with its code. */
public class ComponentException extends CalDavException {
    public ComponentException(int code, String message) {
        super(code, message);
    }

    public ComponentException(Throwable cause) {
        super(cause instanceof Exception ? codeOf((Exception) cause) : 0,
                cause instanceof Exception ? describe((Exception) cause) : cause.toString());
        initCause(cause);
    }
}
