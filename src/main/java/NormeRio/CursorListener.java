package NormeRio;

/** Receives the items a cursor reports, e.g. a page event when a page was read. */
interface CursorListener {
    void handleItem(Object item) throws Exception;

    void handleClientItem(ClientItem clientItem) throws Exception;
}
