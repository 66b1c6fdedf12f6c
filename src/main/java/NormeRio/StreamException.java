/*
 * Bzip2Exception subtype that passes its code and message unchanged to the parent.
 */
package NormeRio;

public class StreamException extends Bzip2Exception {
    public StreamException(int code, String message) {
        super(code, message);
    }
}
