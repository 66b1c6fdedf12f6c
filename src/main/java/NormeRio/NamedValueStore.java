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

    /**
     * Keys are normalized on every put, get and remove, so names that normalize alike share one
     * entry. put leaves state unchanged.
     */
    public void put(String str, Object obj) {
        String key = NameNormalizer.normalize(str);
        if (this.values.containsKey(key)) {
            this.values.remove(key);
            this.values.put(key, obj);
            return;
        }
        this.values.put(key, obj);
    }

    public List<Object> get(String str) {
        List arrayList = new ArrayList();
        if (str == null) {
            Enumeration keys = this.values.keys();
            while (keys.hasMoreElements()) {
                arrayList.add(this.values.get(keys.nextElement()));
            }
        } else {
            String key = NameNormalizer.normalize(str);
            if (this.values.containsKey(key)) {
                arrayList.add(this.values.get(key));
            }
        }
        // A null result means the store cannot answer. Listing all, or missing a name, counts as
        // definitive only in the Full state, where a missing name gives an empty list.
        if (str == null && this.state != StoreState.Full) {
            arrayList = null;
        } else if (arrayList.size() == 0 && this.state != StoreState.Full) {
            arrayList = null;
        }
        return arrayList;
    }

    public void remove(String str) {
        if (str == null) {
            this.values = new Hashtable();
            this.state = StoreState.Empty;
            return;
        }
        str = NameNormalizer.normalize(str);
        // A removal swaps in a new table and marks the store Partial, because it no longer holds
        // the complete set.
        Hashtable hashtable = (Hashtable) this.values.clone();
        hashtable.remove(str);
        this.values = hashtable;
        this.state = StoreState.Partial;
    }
}
