package NormeRio;

/**
 * An expression that carries a name, such as a function call.
 */
abstract class NamedExpression extends SqlExpression {
    protected final String name;

    protected NamedExpression(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
