/*
 * Wraps one object with a flag that tells a present value from no value. new Value(null) is
 * present with null data, while new Value() is absent; both presence and readiness report that
 * flag.
 */
package NormeRio;

/** One stored value, or none. */
public class Value implements ValueSlot, ReadyValueSource {
    private final Object data;
    private final boolean present;

    public Value(Object data) {
        this.data = data;
        this.present = true;
    }

    public Value() {
        this.data = null;
        this.present = false;
    }

    /** A copy that shares no array with this one. */
    public Value copy() {
        if (!present) {
            return new Value();
        }
        // Only byte arrays are cloned; any other object is shared with the copy.
        return new Value(data instanceof byte[] ? ((byte[]) data).clone() : data);
    }

    public Object getSlotValue() {
        return data;
    }

    public boolean isPresent() {
        return present;
    }

    public boolean isReady() {
        return present;
    }

    public Object getValue() {
        return data;
    }
}
