package NormeRio;

/** Failure of one operation. */
public class OperationException extends Exception {
    public OperationException(String message) {
        super(message);
    }
}
