package NormeRio;

/** Creates the provider of a Zendesk database from its connection string. */
public class ProviderFactory {
    public static DataProvider create(String connectionString) {
        return new ZendeskDataProvider(connectionString);
    }
}
