package NormeRio;

/** An error of a driver provider. */
class ProviderException extends Exception {
    ProviderException(String message, Throwable cause) {
        super(message, cause);
    }
}
