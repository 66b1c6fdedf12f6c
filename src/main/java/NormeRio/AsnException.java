/*
 * Another Bzip2Exception subtype, passing its code and message through unchanged.
 */
package NormeRio;

public class AsnException extends Bzip2Exception {
    public AsnException(int code, String message) {
        super(code, message);
    }
}
