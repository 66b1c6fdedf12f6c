/*
 * A cipher lookup error with a numeric code and message.
 */
package NormeRio;

public class CipherFactoryException extends CryptoException {
    public CipherFactoryException(int code, String message) {
        super(code, message);
    }
}
