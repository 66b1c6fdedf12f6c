package NormeRio;

/**
 * Failure of one operation; ConnectorException is the one that carries the codes.
 */
public class OperationException extends Exception {
    public OperationException(String message) {
        super(message);
    }
}
