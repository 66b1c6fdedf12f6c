/*
 * Stores several text values per name as a list of lists. A name map, which may be shared by the
 * records of one reply, gives each name its slot index. Lookups try the exact key, then a
 * case-insensitive scan, and a new name gets the index after the largest in the map. Since the map
 * may be shared, a name added through one record reserves that index for all of them, while each
 * record grows its own value lists through at(). Names mapped to the same index read and write the
 * same values.
 */
package NormeRio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Named text values (names without case, a name may hold several): params, reply records, rows. */
public class DataRecord {
    private final HashMap<String, Integer> fieldMap;
    private final ArrayList<ArrayList<String>> values = new ArrayList<ArrayList<String>>();

    public DataRecord() {
        this(new HashMap<String, Integer>());
    }

    /** A record sharing its name map with the other records of one reply. */
    public DataRecord(HashMap<String, Integer> fieldMap) {
        this.fieldMap = fieldMap;
    }

    private ArrayList<String> at(int index) {
        // Pads with empty lists up to index, so a record can read a slot another sharing record
        // created.
        while (values.size() <= index) {
            values.add(new ArrayList<String>());
        }
        return values.get(index);
    }

    private int indexOf(String name) {
        Integer index = fieldMap.get(name);
        // The scan returns the first match in HashMap order, so with keys "Id" and "ID" either may
        // win.
        if (index == null && name != null) {
            for (Map.Entry<String, Integer> e : fieldMap.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) {
                    return e.getValue();
                }
            }
        }
        return index == null ? -1 : index;
    }

    private ArrayList<String> slot(String name) {
        int index = indexOf(name);
        if (index < 0) {
            // The new index is one past the largest in use. For example, indexes 0, 1 and 3 give
            // 4, and an empty map gives 0. Gaps are never reused.
            index = 0;
            for (Integer used : fieldMap.values()) {
                index = Math.max(index, used + 1);
            }
            fieldMap.put(name, index);
        }
        return at(index);
    }

    public String get(String name) {
        return get(name, 0);
    }

    public String get(String name, int i) {
        int index = indexOf(name);
        // Both an unknown name and a name with no value at position i give null.
        if (index < 0 || i >= at(index).size()) {
            return null;
        }
        return at(index).get(i);
    }

    public String getValue(String name) {
        return get(name, 0);
    }

    public String getValueAt(String name, int i) {
        return get(name, i);
    }

    public int count(String name) {
        int index = indexOf(name);
        return index < 0 ? 0 : at(index).size();
    }

    /** Sets the one value of a name; a null for a name not held stores nothing. */
    public void put(String name, String value) {
        // Avoids creating a slot, and an index in a shared map, just to hold null. For a known
        // name, null is stored as its one value.
        if (value == null && indexOf(name) < 0) {
            return;
        }
        ArrayList<String> list = slot(name);
        list.clear();
        list.add(value);
    }

    public void set(String name, String value) {
        put(name, value);
    }

    public void setValue(String name, String value) {
        put(name, value);
    }

    public void add(String name, String value) {
        slot(name).add(value);
    }

    public void setAt(String name, String value, int i) {
        ArrayList<String> list = slot(name);
        // Pads with nulls. For example, setAt with i = 2 on an empty name leaves [null, null,
        // value].
        while (list.size() <= i) {
            list.add(null);
        }
        list.set(i, value);
    }

    public void remove(String name) {
        int index = indexOf(name);
        if (index >= 0) {
            // The name keeps its index and only its values go, so count gives 0 and getNames skips
            // it.
            at(index).clear();
        }
    }

    public void putAll(DataRecord other) {
        String[] names = other.getNames();
        for (String name : names) {
            // Replaces each of other's names here with all of its values, adding names that are
            // missing. Names only this record holds are kept.
            ArrayList<String> list = slot(name);
            list.clear();
            for (int i = 0; i < other.count(name); i++) {
                list.add(other.get(name, i));
            }
        }
    }

    /** Name to value index; renaming a key here renames the field. */
    public HashMap<String, Integer> getFieldMap() {
        return fieldMap;
    }

    /** Names in field order; names that share a value (mirrors) follow each other. */
    public String[] getNames() {
        ArrayList<String> names = new ArrayList<String>();
        for (int index = 0; index < values.size(); index++) {
            // Skipping empty slots hides removed names and names that only another sharing record
            // has filled.
            if (at(index).isEmpty()) {
                continue;
            }
            for (Map.Entry<String, Integer> e : fieldMap.entrySet()) {
                if (e.getValue() == index) {
                    names.add(e.getKey());
                }
            }
        }
        return names.toArray(new String[0]);
    }

    /** The first value of each name, in the order of getNames. */
    public String[] getValues() {
        String[] names = getNames();
        String[] out = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            // The names come from the map's own keys and from non-empty slots, so the exact lookup
            // finds them and element 0 exists.
            out[i] = at(fieldMap.get(names[i])).get(0);
        }
        return out;
    }
}
