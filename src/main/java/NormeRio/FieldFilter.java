package NormeRio;

/** A key column and its value, used to build a record's URI. */
public class FieldFilter {
    private final String name;
    private final String value;

    public FieldFilter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
