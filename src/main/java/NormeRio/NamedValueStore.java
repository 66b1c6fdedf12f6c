/*
 * Keeps one value per name, under names normalized by NameNormalizer, and tracks whether the
 * contents are Empty, Partial or Full. put replaces any earlier value, and remove drops one name
 * or everything. get returns matching values, but gives null instead of a full listing or an empty
 * match unless the state is Full. The state field is public, and nothing in this class sets it to
 * Full.
 */
package NormeRio;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

class NamedValueStore {
    public StoreState state;
    private String name;
    private Hashtable values;

    public NamedValueStore(String name) {
        this.name = name;
        this.values = new Hashtable();
        this.state = StoreState.Empty;
    }

    public void put(String name, Object value) {
        String key = NameNormalizer.normalize(name);
        if (this.values.containsKey(key)) {
            this.values.remove(key);
            this.values.put(key, value);
            return;
        }
        this.values.put(key, value);
    }

    public List<Object> get(String name) {
        List found = new ArrayList();
        if (name == null) {
            Enumeration keys = this.values.keys();
            while (keys.hasMoreElements()) {
                found.add(this.values.get(keys.nextElement()));
            }
        } else {
            String key = NameNormalizer.normalize(name);
            if (this.values.containsKey(key)) {
                found.add(this.values.get(key));
            }
        }
        // Unless the store is Full, a request for all values yields null, and so does a named
        // lookup with no match. A Full store returns the list, even when it is empty.
        if (name == null && this.state != StoreState.Full) {
            found = null;
        } else if (found.size() == 0 && this.state != StoreState.Full) {
            found = null;
        }
        return found;
    }

    public void remove(String name) {
        if (name == null) {
            this.values = new Hashtable();
            this.state = StoreState.Empty;
            return;
        }
        String key = NameNormalizer.normalize(name);
        // Removing one name swaps in a modified copy of the table and marks the store Partial,
        // even when the name was absent.
        Hashtable copy = (Hashtable) this.values.clone();
        copy.remove(key);
        this.values = copy;
        this.state = StoreState.Partial;
    }
}
