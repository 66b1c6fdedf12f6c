/*
 * A certificate store error carrying a numeric code and message.
 */
package NormeRio;

public class CertificateStoreException extends Bzip2Exception {
    public CertificateStoreException(int code, String message) {
        super(code, message);
    }
}
