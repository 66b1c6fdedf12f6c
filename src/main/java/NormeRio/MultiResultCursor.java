package NormeRio;

/** A cursor over several results, one after the other. */
interface MultiResultCursor {
    boolean moveToNextResult() throws Exception;
}
