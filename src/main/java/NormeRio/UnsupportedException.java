package NormeRio;

/** A request the server does not support. */
public class UnsupportedException extends ServerException {
    public UnsupportedException(String message) {
        super("Unsupported", message);
    }
}
