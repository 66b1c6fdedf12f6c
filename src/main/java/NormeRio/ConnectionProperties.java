/*
 * Holds the property definition rows and the values set on them. parse splits a connection string
 * into pairs and passes each to setProperty, which finds the row through findRow, checks type and
 * allowed values and stores under the row's name; getProperty reads that store and falls back to
 * the row default. The other accessors read options, the Location folder and the SchemaCache
 * through getProperty, and share one LocalStore.
 */
package NormeRio;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/**
 * The connection properties: their definitions, 14 strings a row as ZendeskConfig.buildConnectionProperties()
 * lays them out, and the values a connection string sets. Names are matched without case; a name with
 * no row is kept as given.
 */
public class ConnectionProperties implements PropertySource {
    /**
     * Each row takes fourteen table entries; of these, only the columns named below are read here.
     */
    private static final int FIELDS = 14;
    private static final int DISPLAY = 0, TYPE = 2, ALLOWED = 3, DEFAULT = 4, NAME = 10;

    private final HashMap<String, String[]> rows = new HashMap<String, String[]>();
    /**
     * Set values keyed by the lower-cased row name, or by the lower-cased given name when no row
     * matches.
     */
    private final HashMap<String, String> values = new HashMap<String, String>();

    public ConnectionProperties(String[] table) {
        if (table.length % FIELDS != 0) {
            throw new IllegalArgumentException("The property table length " + table.length + " is not a multiple of 14.");
        }
        for (int i = 0; i < table.length; i += FIELDS) {
            String[] row = new String[FIELDS];
            System.arraycopy(table, i, row, 0, FIELDS);
            // A later row with the same name in any case replaces the earlier one.
            rows.put(row[NAME].toLowerCase(Locale.ROOT), row);
        }
    }

    /** Sets the values of a connection string: Name=value pairs split by ';', a value may be quoted with ' or ". */
    public void parse(String connectionString) {
        int i = 0;
        int n = connectionString.length();
        while (i < n) {
            int eq = connectionString.indexOf('=', i);
            int semi = connectionString.indexOf(';', i);
            // With no '=' before the next ';' the segment has no name: empty segments, as in
            // "A=1;;B=2", are skipped, and any other text is an error.
            if (eq < 0 || (semi >= 0 && semi < eq)) {
                if (connectionString.substring(i, semi < 0 ? n : semi).trim().length() > 0) {
                    throw new IllegalArgumentException("Missing '=' in the connection string near: " + connectionString.substring(i));
                }
                i = semi < 0 ? n : semi + 1;
                continue;
            }
            String name = connectionString.substring(i, eq).trim();
            int p = eq + 1;
            // Only spaces are skipped here, so a tab before a quote makes the value unquoted.
            while (p < n && connectionString.charAt(p) == ' ') {
                p++;
            }
            StringBuilder value = new StringBuilder();
            if (p < n && (connectionString.charAt(p) == '\'' || connectionString.charAt(p) == '"')) {
                char q = connectionString.charAt(p++);
                while (true) {
                    if (p >= n) {
                        throw new IllegalArgumentException("Unterminated quoted value for " + name + ".");
                    }
                    char c = connectionString.charAt(p++);
                    // A doubled quote inside a quoted value stands for one quote: Password='a;''b'
                    // gives a;'b, and the ';' inside the quotes does not end the pair.
                    if (c == q && p < n && connectionString.charAt(p) == q) {
                        p++;
                    } else if (c == q) {
                        break;
                    }
                    value.append(c);
                }
                int end = connectionString.indexOf(';', p);
                // Only whitespace may follow the closing quote before the next ';'.
                if (connectionString.substring(p, end < 0 ? n : end).trim().length() > 0) {
                    throw new IllegalArgumentException("Unexpected text after the quoted value of " + name + ".");
                }
                i = end < 0 ? n : end + 1;
            } else {
                int end = connectionString.indexOf(';', p);
                // An unquoted value runs to the next ';' and is trimmed, so it cannot hold a ';'.
                value.append(connectionString.substring(p, end < 0 ? n : end).trim());
                i = end < 0 ? n : end + 1;
            }
            // Each pair is validated as it is reached, so a bad pair throws after the earlier
            // pairs have already been stored.
            setProperty(name, value.toString());
        }
    }

    /** Sets a value after checking it against its row's type and allowed values. */
    public void setProperty(String name, String value) {
        String[] row = findRow(name);
        if (row == null) {
            // A name with no row is stored unchecked under its lower-cased form.
            values.put(name.toLowerCase(Locale.ROOT), value);
            return;
        }
        String type = row[TYPE];
        if (type.equalsIgnoreCase("Integer") || type.equalsIgnoreCase("int")) {
            try {
                // Only the trimmed value must parse; the untrimmed value is what gets stored.
                Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("The property " + row[NAME] + " needs a number, not [" + value + "].");
            }
        } else if (type.equalsIgnoreCase("Boolean") && !value.trim().equalsIgnoreCase("true")
                && !value.trim().equalsIgnoreCase("false")) {
            throw new IllegalArgumentException("The property " + row[NAME] + " needs true or false, not [" + value + "].");
        }
        // The allowed list is split at commas and checked against the trimmed value; an empty list
        // allows any value.
        if (row[ALLOWED].length() > 0 && !ZendeskUtils.contains(ZendeskUtils.split(row[ALLOWED], ','), value.trim())) {
            throw new IllegalArgumentException("The property " + row[NAME] + " must be one of " + row[ALLOWED] + ", not [" + value + "].");
        }
        // Stored under the row's name, so setting by display name or by name in any case fills the
        // same entry.
        values.put(row[NAME].toLowerCase(Locale.ROOT), value);
    }

    /** The value set, else the row's default; null for an unset name with no row. */
    public String getProperty(String name) {
        String[] row = findRow(name);
        String key = (row == null ? name : row[NAME]).toLowerCase(Locale.ROOT);
        // containsKey rather than a null check, so an explicitly set empty value is returned
        // instead of the default.
        if (values.containsKey(key)) {
            return values.get(key);
        }
        return row == null ? null : row[DEFAULT];
    }

    public int getIntProperty(String name, int def) {
        return ZendeskUtils.parseInt(getProperty(name), def);
    }

    public boolean getBooleanProperty(String name, boolean def) {
        return ZendeskUtils.parseBoolean(getProperty(name), def);
    }

    /** The Location folder with %VARIABLE%s expanded (a missing one becomes the user's home) and '/' separators. */
    public String getSchemaLocation() {
        String location = getProperty("Location");
        if (location == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        int start;
        // Expands each %NAME% pair from the environment; a '%' with no closing partner ends the
        // loop and is copied literally. For "%HOME%/data" with HOME set to /u, the result is
        // /u/data where the separator is '/'.
        while ((start = location.indexOf('%', i)) >= 0 && location.indexOf('%', start + 1) > start) {
            int end = location.indexOf('%', start + 1);
            String env = System.getenv(location.substring(start + 1, end));
            sb.append(location, i, start).append(env != null ? env : System.getProperty("user.home"));
            i = end + 1;
        }
        sb.append(location.substring(i));
        // Backslashes are first turned into '/', then every '/' into the platform separator, so
        // both kinds end up as that one separator.
        return sb.toString().replace('\\', '/').replace('/', File.separatorChar);
    }

    private String[] findRow(String name) {
        // Matches the lower-cased row name first, then falls back to a case-insensitive scan of
        // the display names.
        String[] row = rows.get(name.trim().toLowerCase(Locale.ROOT));
        if (row == null) {
            for (String[] r : rows.values()) {
                if (r[DISPLAY].equalsIgnoreCase(name.trim())) {
                    return r;
                }
            }
        }
        return row;
    }

    // Driver side (AbstractDataProvider): options, metadata and the result store of the connection.
    private final LocalStore localStore = new LocalStore();

    public boolean isSet(ProviderOption option) {
        // Reads the option as a boolean, with false as the fallback passed to
        // ZendeskUtils.parseBoolean.
        return getBooleanOption(option, false);
    }

    /** The option's text, or for QuerySlicer the class it names; null when unset. */
    public Object getOption(ProviderOption option) throws Exception {
        String value = getProperty(option.name());
        if (ZendeskUtils.isEmpty(value)) {
            return null;
        }
        // Class.forName loads the class named by the value and throws when it cannot be found;
        // getOptionOrDefault turns that into its default.
        return option == ProviderOption.QuerySlicer ? Class.forName(value) : value;
    }

    /** The option's value when it is of the default's kind, else the default. */
    public Object getOptionOrDefault(ProviderOption option, Object def) {
        try {
            Object value = getOption(option);
            // The value is kept only when def is non-null and the value is an instance of def's
            // class; a String option with an Integer default gives the default.
            return value != null && def != null && def.getClass().isInstance(value) ? value : def;
        } catch (Exception e) {
            return def;
        }
    }

    public boolean getBooleanOption(ProviderOption option, boolean def) {
        return getBooleanProperty(option.name(), def);
    }

    public int getIntOption(ProviderOption option, int def) {
        return getIntProperty(option.name(), def);
    }

    public String getSchema() {
        return getProperty("Schema");
    }

    public String getCatalog() {
        return getProperty("Catalog");
    }

    public String getHomePath() {
        return getSchemaLocation();
    }

    public ValueConverter getFormatter() {
        return ValueConverter.INSTANCE;
    }

    public ValueConverter getParser() {
        return ValueConverter.INSTANCE;
    }

    /** The table definitions declare no procedures, so a procedure has no declared parameters. */
    public ProcedureParameterInfo[] getProcedureParameters(String catalog, String schema, String name) throws Exception {
        return new ProcedureParameterInfo[0];
    }

    public void reportError(Exception e, int level) {
        System.err.println("[" + level + "] " + ZendeskUtils.getErrorMessage(e));
    }

    /** MaxRows: the most rows a query returns, -1 for no limit. */
    public int getLimits() {
        return getIntProperty("MaxRows", -1);
    }

    /** The cached columns of the query's table, by lower-case table name. */
    public java.util.Hashtable getTableSchemas(TableRef table) {
        java.util.Hashtable schemas = new java.util.Hashtable();
        // Columns are looked up by the Location property and the table name; a null table or an
        // uncached one gives an empty table.
        ColumnRegistry columns = table == null ? null : SchemaCache.get(getProperty("Location"), table.getName());
        if (columns != null) {
            schemas.put(table.getName().toLowerCase(), columns);
        }
        return schemas;
    }

    public LocalStore getLocalStore() {
        return localStore;
    }

    public LocalStore getResultRecorder() {
        // The same LocalStore as getLocalStore, so both views see the same results.
        return localStore;
    }

    public MetadataTable getColumnMetadata(String catalog, String schema, String table) {
        MetadataTable metadata = new MetadataTable();
        ColumnRegistry columns = SchemaCache.get(getProperty("Location"), table);
        // No cached columns gives an empty MetadataTable rather than null.
        for (int i = 0; columns != null && i < columns.size(); i++) {
            metadata.addColumn(columns.getColumn(i));
        }
        return metadata;
    }

    public boolean isSingleValueMode() {
        return getBooleanProperty("SingleValueMode", false);
    }
}
