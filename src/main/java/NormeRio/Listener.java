package NormeRio;

/**
 * Told of every cursor a connection opens for a statement.
 */
interface Listener {
    void cursorOpened(LookupKey statement, ResultCursor cursor) throws Exception;
}
