/*
 * A cipher settings error with a numeric code and message.
 */
package NormeRio;

public class CipherSpecException extends CryptoException {
    public CipherSpecException(int code, String message) {
        super(code, message);
    }
}
