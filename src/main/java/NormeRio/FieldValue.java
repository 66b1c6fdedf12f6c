package NormeRio;

/** A column with a value: a value to set, or a filter with its comparison. */
class FieldValue {
    private String name;
    private String value;
    private ComparisonType comparison;
    private ColumnInfo column;

    FieldValue() {
    }

    FieldValue(String name, String value, ComparisonType comparison, ColumnInfo column) {
        this.name = name;
        this.value = value;
        this.comparison = comparison;
        this.column = column;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ColumnInfo getColumn() {
        return column;
    }

    public void setColumn(ColumnInfo column) {
        this.column = column;
    }

    public ComparisonType getComparison() {
        return comparison;
    }
}
