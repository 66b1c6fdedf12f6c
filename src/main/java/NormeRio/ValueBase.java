package NormeRio;

/** A typed value that can be copied. */
public abstract class ValueBase implements Cloneable {
    public abstract boolean isNull();

    public abstract ValueType getType();

    @Override
    public abstract Object clone();

    protected abstract void copyFrom(ValueBase source);
}
