/*
 * Holds two arbitrary objects and an int tag, set once by the constructor into final fields and
 * read back through plain getters.
 */
package NormeRio;

/** Two values and a tag number. */
public class ValueTuple {
    private final Object first;
    private final Object second;
    private final int tag;

    public ValueTuple(Object first, Object second, int tag) {
        this.first = first;
        this.second = second;
        this.tag = tag;
    }

    public Object getFirst() {
        return first;
    }

    public Object getSecond() {
        return second;
    }

    public int getTag() {
        return tag;
    }
}
