package NormeRio;

/** Out-holder for one side of a parsed expression: its text value and the column it names. */
public class ParsedOperand {
    public String value;
    public ColumnInfo column;
}
