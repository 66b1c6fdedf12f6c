package NormeRio;

/** Receives each record of a REST reply. */
public interface RecordListener {
    void onRecord(DataRecord record) throws ConnectorException;
}
