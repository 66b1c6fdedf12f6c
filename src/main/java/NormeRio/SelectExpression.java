package NormeRio;

/**
 * One item of a select list: its expression, alias and source text.
 */
class SelectExpression {
    private final Expression value;
    private final String alias;
    private final String text;

    public SelectExpression(Expression value, String alias, String text) {
        this.value = value;
        this.alias = alias;
        this.text = text;
    }

    /** The alias, else the function or column name, else the source text. */
    public String getName() {
        if (alias != null) {
            return alias;
        } else if (value instanceof NamedExpression) {
            return ((NamedExpression) value).getName();
        } else if (value instanceof ColumnExpression) {
            return ((ColumnExpression) value).getName();
        }
        return text;
    }

    /** The heading of the result column: the alias or the item as written. */
    public String getLabel() {
        return alias != null ? alias : value instanceof ColumnExpression ? ((ColumnExpression) value).getName() : text;
    }

    public String getAlias() {
        return alias;
    }

    public Object getValue() {
        return value;
    }

    public Expression getExpression() {
        return value;
    }
}
