package NormeRio;

/** Where a field comes from: its table. */
public class SourceInfo {
    private final QualifiedName table;

    public SourceInfo(QualifiedName table) {
        this.table = table;
    }

    public QualifiedName getName() {
        return table;
    }
}
