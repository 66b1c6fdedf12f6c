package NormeRio;

/** Marks a connector's data source. */
public interface ConnectorSource {
}
