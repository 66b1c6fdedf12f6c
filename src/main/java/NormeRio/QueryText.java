package NormeRio;

/** SQL text to run on a database. */
public class QueryText {
    private final String sql;

    public QueryText(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }

    public String getText() {
        return sql;
    }

    /** Values of the text's ? markers; none are used. */
    public Object[] getParameters() {
        return new Object[0];
    }
}
