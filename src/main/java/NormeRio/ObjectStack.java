/*
 * Last-in, first-out stack backed by a Vector whose last element is the top. pop and peek throw
 * StackException 3501 when the stack is empty.
 */
package NormeRio;

import java.util.Vector;

public class ObjectStack {
    public static final int ERROR_EMPTY_STACK = 3501;
    private Vector items = new Vector();

    public void push(Object obj) {
        this.items.add(obj);
    }

    public Object pop() {
        if (!isEmpty()) {
            Object obj = this.items.get(size() - 1);
            this.items.removeElementAt(size() - 1);
            return obj;
        }
        throw new StackException(ERROR_EMPTY_STACK, "Stack is empty.");
    }

    public Object peek() {
        if (!isEmpty()) {
            return this.items.get(size() - 1);
        }
        throw new StackException(ERROR_EMPTY_STACK, "Stack is empty.");
    }

    public int size() {
        return this.items.size();
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public void clear() {
        this.items.clear();
    }

    /**
     * Counts down from the top: 0 is the top item and 1 the one below it. An out-of-range i fails
     * inside Vector.get.
     */
    public Object peekAt(int i) {
        return this.items.get((size() - i) - 1);
    }
}
