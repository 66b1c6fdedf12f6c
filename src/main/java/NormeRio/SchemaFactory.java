package NormeRio;

/** Where the schema factory's native files are (null: none). */
class SchemaFactory {
    private final String path;

    SchemaFactory(Object owner, String path, FactoryDefaults defaults, int version) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
