/*
 * Formats an attribute value by passing it to SqlNames.csvEscape and ignores args; getInfo
 * describes it as yielding a single-line CSV-escaped string.
 */
package NormeRio;

public class CsvEscapeFormatter extends FormatterBase implements ValueFormatter {
    @Override
    public String getInfo() {
        return "<rsb:info title='[rss:attr | csvescape()]' desc='Converts the attribute value to a CSV-escaped, single-line string.'><ns prefix=String         name=http://www.vendor.example/formatters/string /><output desc='A CSV-escaped version of the attribute value.'/></rsb:info>";
    }

    @Override
    public String format(String attributeValue, String[] args) throws CoreException {
        return SqlNames.csvEscape(attributeValue);
    }
}
