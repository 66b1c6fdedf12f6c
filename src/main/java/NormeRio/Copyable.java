package NormeRio;

/** An object that gives a copy of itself. */
public interface Copyable extends Cloneable {
    Object clone();
}
