/*
 * Immutable holder for a single string value set at construction.
 */
package NormeRio;

public class ValueHolder
{
  private final String value;

  public ValueHolder(String value)
  {
    this.value = value;
  }

  public String getValue()
  {
    return value;
  }
}
