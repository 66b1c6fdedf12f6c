/*
 * Lists the comparison operators, each paired with the SQL text that getSql returns for display.
 */
package NormeRio;

/**
 * Comparison operators with their SQL spelling.
 */
enum ComparisonType {
    EQUAL("="), NOT_EQUAL("<>"), LESS("<"), LESS_EQUAL("<="), GREATER(">"), GREATER_EQUAL(">="),
    LIKE("LIKE"), NOT_LIKE("NOT LIKE"), IS("IS"), IS_NOT("IS NOT"), CUSTOM("CUSTOM"), CONTAINS("CONTAINS");

    private final String sql;

    ComparisonType(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }
}
