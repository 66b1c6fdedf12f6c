package NormeRio;

/**
 * A select item that is a variable reference; its value is the SystemVariable.
 */
class VariableExpression extends SelectExpression {
    public VariableExpression(SystemVariable value, String alias, String text) {
        super(value, alias, text);
    }
}
