/*
 * Reads server settings from a properties stream and answers lookups on them: blank values fall
 * back to defaults, users and databases are listed from keys of the form prefix.NAME, and a user
 * is built from its stored password and its privileges key.
 */
package NormeRio;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Server settings read from a properties file: port, users with stored passwords and privileges, databases.
 */
class Config {
    private final Properties settings = new Properties();

    Config(InputStream in) throws IOException {
        settings.load(in);
    }

    String get(String key, String defaultValue) {
        String value = settings.getProperty(key);
        // A value of only whitespace counts as unset, so "port=  " yields the default.
        return value == null || value.trim().length() == 0 ? defaultValue : value.trim();
    }

    int getInt(String key, int defaultValue) {
        return Integer.parseInt(get(key, "" + defaultValue));
    }

    void set(String key, String value) {
        settings.setProperty(key, value);
    }

    public String[] getUserNames() {
        return getNamesWithPrefix("user.");
    }

    public UserAccount getUser(String name) {
        String stored = settings.getProperty("user." + name);
        // Names with a dot are refused so that a key such as user.bob.privileges is never read as
        // a user of its own.
        if (name == null || name.indexOf('.') >= 0 || stored == null) {
            return null;
        }
        return new UserAccount(name, "%", stored.trim(), get("user." + name + ".privileges", ""));
    }

    String[] getDatabaseNames() {
        return getNamesWithPrefix("database.");
    }

    String getConnectionString(String database) {
        return get("database." + database, "");
    }

    // Names of the keys "prefix.NAME" (without further dots), sorted.
    String[] getNamesWithPrefix(String prefix) {
        List<String> names = new ArrayList<String>();
        for (String key : settings.stringPropertyNames()) {
            // For the prefix "user.", the key user.bob yields bob, while user.bob.privileges is
            // skipped because a dot follows the prefix.
            if (key.startsWith(prefix) && key.indexOf('.', prefix.length()) < 0) {
                names.add(key.substring(prefix.length()));
            }
        }
        Collections.sort(names);
        return names.toArray(new String[0]);
    }
}
