package NormeRio;

/** A formatter of one attribute value, e.g. [attr | csvescape()]. */
public interface ValueFormatter {
    String getInfo();

    String format(String value, String[] args) throws CoreException;
}
