package NormeRio;

/** A named parameter value of a driver call. */
class Parameter {
    private final String name;
    private final Object value;

    Parameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
