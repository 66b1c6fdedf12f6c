/*
 * Bzip2Exception subtype that passes its status code and message unchanged to the parent.
 */
package NormeRio;

public class StatusException extends Bzip2Exception {
    public StatusException(int code, String message) {
        super(code, message);
    }
}
