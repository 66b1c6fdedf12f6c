package NormeRio;

/** A request or query that failed. */
public class RequestException extends ConnectorException {
    public RequestException(String message) {
        super(message);
    }
}
