package NormeRio;

/**
 * The settings of a connection that statements read.
 */
interface ConnectionContext {
    String getProperty(String name);

    /** A boolean setting in any case, e.g. "TRUE"; the default when unset. */
    boolean getBoolean(String name, boolean def);
}
