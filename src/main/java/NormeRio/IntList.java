package NormeRio;

import java.util.Vector;

/**
 * List of strings, or of int flags through setInt/getInt.
 */
class IntList extends Vector<Object> {
    public void setInt(int index, int value) {
        set(index, Integer.valueOf(value));
    }

    public int getInt(int index) {
        Object v = get(index);
        return v == null ? 0 : ((Integer) v).intValue();
    }
}
