package NormeRio;

/** The owner of an archiver, told of its entries, progress and data. */
interface ComponentHost {
    /** An entry begins; set skip[0] to discard its data. */
    void onBeginEntry(ArchiverBase source, int index, String name, boolean[] skip);

    void onEndEntry(ArchiverBase source, int index);

    void onProgress(ArchiverBase source, int percent);

    void onData(ArchiverBase source, byte[] buf, int len, String name, long position);
}
