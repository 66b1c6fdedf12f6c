package NormeRio;

/**
 * The server's providers by database name.
 */
interface ProviderRegistry extends MetadataSource {
    String[] getProviderNames();

    DataProvider getProvider(String name);
}
