package NormeRio;

/**
 * A container of named providers.
 */
interface MetadataSource {
    void addProvider(String name, DataProvider provider);

    void removeProvider(String name);
}
