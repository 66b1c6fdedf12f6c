package NormeRio;

/** Builds connector errors from a code and a {0}-style message. */
public class ErrorFactory {
    public static ConnectorException create(String code, String pattern, Object[] args) {
        return new ConnectorException(code, Messages.format(pattern, args));
    }
}
