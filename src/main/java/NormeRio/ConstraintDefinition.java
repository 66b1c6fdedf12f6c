package NormeRio;

/** A table constraint: its name, kind (PRIMARY KEY, UNIQUE, FOREIGN KEY, CHECK) and columns. */
public class ConstraintDefinition {
    private final String name;
    private final String kind;
    private final String[] columns;

    public ConstraintDefinition(String name, String kind, String[] columns) {
        this.name = name;
        this.kind = kind;
        this.columns = columns;
    }

    public String getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }

    public String[] getColumns() {
        return columns;
    }
}
