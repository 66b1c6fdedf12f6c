package NormeRio;

/**
 * Coded crypto failure, unchecked like the other coded errors.
 */
public class CryptoException extends Bzip2Exception {
    public CryptoException(int code, String message) {
        super(code, message);
    }

    public CryptoException(String message) {
        super(message);
    }
}
