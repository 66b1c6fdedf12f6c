package NormeRio;

/** Base of archive entries. */
public abstract class ArchiveItem {
    /** Empty data of an entry that has none. */
    static final byte[] DEFAULT_DATA = new byte[0];
}
