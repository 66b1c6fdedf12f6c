/*
 * Holds an immutable string value that never reports null and always reports the default value
 * type.
 */
package NormeRio;

public class NamedValue extends ValueBase
{

    /**
     * The stored value.
     */
    private final String value;

    /**
     * @param value the value to store
     */
    public NamedValue(final String value)
    {
        this.value = value;
    }

    @Override
    public boolean isNull()
    {
        return false;
    }

    @Override
    public ValueType getType()
    {
        return ValueType.getDefault();
    }

    @Override
    public Object clone()
    {
        // copyFrom does nothing because value is final and cannot be reassigned, so a copy is made
        // only by building a new instance here.
        return new NamedValue(value);
    }

    @Override
    protected void copyFrom(final ValueBase source)
    {
    }

    /**
     * @return Returns the value.
     */
    public String getValue()
    {
        return value;
    }

}
