/*
 * An OperationException carrying a text error code, empty when none is given; the three-argument
 * form builds its message with Messages.format from a pattern and one argument.
 */
package NormeRio;

/** Failure of a Zendesk operation, with an error code. */
public class ConnectorException extends OperationException {
    private final String code;

    public ConnectorException(String message) {
        this("", message);
    }

    public ConnectorException(String code, String message) {
        super(message);
        this.code = code;
    }

    public ConnectorException(String code, String pattern, String arg) {
        this(code, Messages.format(pattern, arg));
    }

    public String getCode() {
        return code;
    }
}
