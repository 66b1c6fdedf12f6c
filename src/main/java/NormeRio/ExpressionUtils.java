package NormeRio;

/**
 * Expression tests of the query handler.
 */
final class ExpressionUtils {
    private ExpressionUtils() {
    }

    static boolean isVariable(Object expression) {
        return expression instanceof SystemVariable;
    }
}
