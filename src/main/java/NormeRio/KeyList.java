package NormeRio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/** The keys of a map as a sortable list. */
class KeyList {
    private final ArrayList<String> keys = new ArrayList<String>();

    KeyList(HashMap map) {
        for (Object key : map.keySet()) {
            keys.add(String.valueOf(key));
        }
    }

    public void sort() {
        Collections.sort(keys, String.CASE_INSENSITIVE_ORDER);
    }

    public int getCount() {
        return keys.size();
    }

    public String getKey(int i) {
        return keys.get(i);
    }
}
