/*
 * A CryptoException subtype carrying a numeric code, thrown when a saved digest state is supplied.
 */
package NormeRio;

public class DigestFailureException extends CryptoException {
    public DigestFailureException(int code, String message) {
        super(code, message);
    }
}
