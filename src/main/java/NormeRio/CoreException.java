package NormeRio;

/**
 * An error of the engine core, with the name of the part it comes from.
 */
public class CoreException extends Exception {
    private final String source;

    public CoreException(String source, String message) {
        super(message);
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
