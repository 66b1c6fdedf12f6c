package NormeRio;

/**
 * Coded error of the archive and encoding code, unchecked.
 */
public class Bzip2Exception extends CalDavException {
    public Bzip2Exception(int code, String message) {
        super(code, message);
    }

    public Bzip2Exception(String message) {
        this(0, message);
    }
}
