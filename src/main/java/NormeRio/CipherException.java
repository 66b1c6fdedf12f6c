/*
 * A cipher error with a numeric code and message.
 */
package NormeRio;

public class CipherException extends CryptoException {
    public CipherException(int code, String message) {
        super(code, message);
    }
}
