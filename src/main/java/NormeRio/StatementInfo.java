package NormeRio;

/** Names of the filter rows' columns and the table columns they set. */
public class StatementInfo {
    public String[] columnNames;
    public ColumnInfo[] columns;
}
