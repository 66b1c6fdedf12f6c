package NormeRio;

import java.util.Hashtable;

/**
 * Named counters of the server, such as "last_insert_id"; an unset counter reads as 0.
 */
class SequenceManager {
    private final Hashtable<String, Long> counters = new Hashtable<String, Long>();

    public String get(String name) {
        Long value = counters.get(name.toLowerCase());
        return value == null ? "0" : value.toString();
    }

    void set(String name, long value) {
        counters.put(name.toLowerCase(), Long.valueOf(value));
    }
}
