package NormeRio;

/** What a query function's parameter is: a value, a column name or an expression. */
enum ParameterType {
    VALUE, COLUMN, EXPRESSION
}
