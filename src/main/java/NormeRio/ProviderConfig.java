package NormeRio;

/** A provider's default configuration. */
public class ProviderConfig {
}
