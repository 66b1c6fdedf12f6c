package NormeRio;

/** Error of an archive entry: a code and its text. */
public class ArchiveException extends CalDavException {
    public ArchiveException(int code, String message) {
        super(code, message);
    }
}
