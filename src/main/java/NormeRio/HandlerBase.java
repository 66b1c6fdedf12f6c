package NormeRio;

/**
 * A named handler with a parent and an optional first object.
 */
class HandlerBase {
    protected final Object first;
    protected final String name;
    protected final HandlerParent parent;

    HandlerBase(Object first, String name, HandlerParent parent) {
        this.first = first;
        this.name = name;
        this.parent = parent;
    }
}
