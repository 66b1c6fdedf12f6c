package NormeRio;

/**
 * An element of schema metadata: its name and kind, read from a metadata document.
 */
public class SchemaElement implements Cloneable {
    private String name = "";
    private int kind;

    public SchemaElement() {
    }

    public SchemaElement(String name, NodeReader reader, int kind) {
        this.name = name;
        this.kind = kind;
    }

    public String getName() {
        return name;
    }

    public int getKind() {
        return kind;
    }

    /** A namespace-qualified name without its namespace: "Model.Orders" gives "Orders". */
    protected String formatName(String qualified) {
        return qualified == null ? "" : qualified.substring(qualified.lastIndexOf('.') + 1);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
