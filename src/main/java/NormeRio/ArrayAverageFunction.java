/*
 * Averages a string array of attribute values as decimals. Each element is parsed with
 * ZendeskUtils.parseDecimal, falling back to zero. The sum is divided by the element count and
 * formatted back to a string. An empty array raises an error.
 */
package NormeRio;

import java.math.BigDecimal;
import java.math.MathContext;

public class ArrayAverageFunction implements AttributeFormatter
{

  @Override
  public String getSyntaxDescription()
  {
    return "<rsb:info title='[rss:attr | arrayaverage()]' desc='Returns the average of the attribute array elements.'>" +
        "<ns prefix=String         name=http://www.formatters.example/formatters/string />" +
        "<output desc='A double value.'/>" +
        "</rsb:info>";
  }

  @Override
  public String evaluate(String[] values, String[] params) throws ConnectorException
  {
    // Rejecting the empty case here keeps the later division by values.length from dividing by
    // zero.
    if (values.length == 0)
      throw new ConnectorException("arrayaverage", "The attribute array has no elements to average.");
    BigDecimal sum = BigDecimal.ZERO;

    for (int i = 0; i < values.length; i++)
    {
      sum = sum.add(ZendeskUtils
          .parseDecimal(values[i], BigDecimal.ZERO));
    }

    // DECIMAL64 rounds to 16 significant digits. An average of 1/3 therefore comes out as
    // 0.3333333333333333 instead of throwing on a non-terminating expansion.
    return ZendeskUtils.formatDecimal(sum
        .divide(BigDecimal.valueOf(values.length), MathContext.DECIMAL64));

  }

}
