package NormeRio;

/** The named set of table definitions a provider serves. */
class SchemaProvider {
    private final String name;

    private SchemaProvider(String name) {
        this.name = name;
    }

    public static SchemaProvider forName(String name) {
        return new SchemaProvider(name);
    }

    public String getName() {
        return name;
    }
}
