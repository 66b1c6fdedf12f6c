package NormeRio;

/** An expression with a constant value, e.g. a literal. */
public interface ValueExpression extends QueryElement {
    Object getValue();

    /** The expression as a name: its value's text. */
    default QualifiedName getIdentifier() {
        return new QualifiedName(String.valueOf(getValue()));
    }
}
