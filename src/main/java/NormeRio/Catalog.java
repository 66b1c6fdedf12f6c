package NormeRio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * The server's databases by name (case-insensitive), with the settings that hold the users.
 */
class Catalog {
    final Config config;
    private final Hashtable<String, Database> databases = new Hashtable<String, Database>();

    Catalog(Config config) {
        this.config = config;
    }

    public Database get(String name) {
        return name == null ? null : databases.get(name.toUpperCase());
    }

    /** The names of the databases, sorted, leaving out one. */
    String[] names(String except) {
        List<String> names = new ArrayList<String>();
        for (Database database : databases.values()) {
            if (!database.getName().equalsIgnoreCase(except)) {
                names.add(database.getName());
            }
        }
        Collections.sort(names);
        return names.toArray(new String[0]);
    }

    void add(Database database) {
        databases.put(database.getName().toUpperCase(), database);
    }

    void remove(String name) {
        databases.remove(name.toUpperCase());
    }
}
