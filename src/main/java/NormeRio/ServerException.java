package NormeRio;

/** An error the server answers a client with. */
public class ServerException extends CoreException {
    public ServerException(String source, String message) {
        super(source, message);
    }
}
