package NormeRio;

/** A name of up to three parts: catalog, schema and name (parts may be null). */
public class QualifiedName {
    private final String catalog;
    private final String schema;
    private final String name;

    public QualifiedName(String name) {
        this(null, null, name);
    }

    public QualifiedName(String catalog, String schema, String name) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    /** The parts present, each between the quote text, joined by '.'. */
    public String format(String quote) {
        StringBuilder sb = new StringBuilder();
        String[] parts = { catalog, schema, name };
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null) {
                sb.append(sb.length() > 0 ? "." : "").append(quote).append(parts[i]).append(quote);
            }
        }
        return sb.toString();
    }
}
