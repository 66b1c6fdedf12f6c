package NormeRio;

/**
 * A function a query may call by name, with the kind of parameter it takes.
 */
class QueryFunction {
    private final String name;
    private final ParameterType parameterType;

    public QueryFunction(String name, ParameterType parameterType) {
        this.name = name;
        this.parameterType = parameterType;
    }

    public String getName() {
        return name;
    }

    public ParameterType getParameterType() {
        return parameterType;
    }
}
