/*
 * Parses a line-based text resource of table definitions into ScriptInfo objects. A bracketed line
 * starts a new table, and later column lines add to that table's column registry. Key=value lines
 * go to its operations, its table properties or its parameters. getShipped reads the bundled
 * resource once and caches the list, and createOperation then builds the class registered for a
 * statement kind.
 */
package NormeRio;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** One table definition (zendesk-tables.txt): properties, columns, operation parameters and classes. */
public class ScriptInfo {
    /**
     * Result of the first getShipped call, filled under the class lock and returned to every later
     * caller.
     */
    private static ArrayList<ScriptInfo> shipped;
    private final TableInfo table;
    private final ColumnRegistry columns = new ColumnRegistry();
    private final DataRecord parameters = new DataRecord();
    private final Hashtable<String, String> operations = new Hashtable<String, String>();

    public ScriptInfo(String name) {
        table = new TableInfo(name);
    }

    public TableInfo getTable() {
        return table;
    }

    public ColumnRegistry getColumns() {
        return columns;
    }

    /** Parameters the operation reads from its context (repeat paths, paging). */
    public DataRecord getParameters() {
        return parameters;
    }

    public void setOperation(String statement, String className) {
        // Keys are stored upper-cased, and createOperation looks them up by the statement type's
        // enum constant name.
        operations.put(statement.toUpperCase(), className);
    }

    /** A new instance of the operation class serving this kind of statement. */
    public ConnectorFunction createOperation(StatementType type) throws ConnectorException {
        // A null type and a kind with no registered class both end in the "Invalid Statement"
        // error.
        String name = type == null ? null : operations.get(type.name());
        if (name == null) {
            throw new ConnectorException("Invalid Statement", "The statement is not supported on table '{0}'.", table.getName());
        }
        try {
            // The class name is resolved inside the NormeRio package and built with its
            // no-argument constructor. Any failure, including a class that is not a
            // ConnectorFunction, becomes "Invalid Operation".
            return (ConnectorFunction) Class.forName("NormeRio." + name).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new ConnectorException("Invalid Operation", "The operation class '{0}' cannot be created.", name);
        }
    }

    /** The table of that name among the given ones, or null. */
    public static ScriptInfo find(List<ScriptInfo> tables, String name) {
        for (ScriptInfo table : tables) {
            // Names compare ignoring case, and the first match wins.
            if (table.getTable().getName().equalsIgnoreCase(name)) {
                return table;
            }
        }
        return null;
    }

    /** The shipped table definitions. */
    public static synchronized List<ScriptInfo> getShipped() throws ConnectorException {
        if (shipped == null) {
            shipped = read(ScriptInfo.class.getClassLoader().getResourceAsStream("zendesk-tables.txt"));
        }
        return shipped;
    }

    public static ArrayList<ScriptInfo> read(InputStream in) throws ConnectorException {
        ArrayList<ScriptInfo> tables = new ArrayList<ScriptInfo>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            ScriptInfo table = null;
            for (String line; (line = reader.readLine()) != null;) {
                line = line.trim();
                // Lines are trimmed first, so indented blank lines and indented '#' comments are
                // skipped too.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[")) {
                    // The first and last characters are cut off: "[orders]" names a table
                    // "orders".
                    table = new ScriptInfo(line.substring(1, line.length() - 1));
                    tables.add(table);
                } else if (line.startsWith("column ")) {
                    String[] words = line.split("\\s+");
                    // The third word must name a field of java.sql.Types. For example, "column id
                    // BIGINT key readonly" gives type BIGINT, precision 20 (255 only for VARCHAR),
                    // and marks the column both custom and read-only.
                    int type = Types.class.getField(words[2]).getInt(null);
                    ColumnInfo column = new ColumnInfo(null, table.getTable().getName(), words[1], type, type == Types.VARCHAR ? 255 : 20, 0, true);
                    for (int i = 3; i < words.length; i++) {
                        int eq = words[i].indexOf('=');
                        // A word such as "format=x" becomes a column property, and eq > 0 passes
                        // over a word that starts with '='.
                        if (eq > 0) {
                            column.setProperty(words[i].substring(0, eq), words[i].substring(eq + 1));
                        }
                        column.setCustom(column.isCustom() || words[i].equals("key"));
                        column.setReadOnly(column.isReadOnly() || words[i].equals("readonly"));
                    }
                    table.getColumns().add(column);
                } else {
                    int eq = line.indexOf('=');
                    String name = line.substring(0, eq);
                    String value = line.substring(eq + 1);
                    // Only these four names register operation classes. Names with the "other:"
                    // prefix become table properties with the prefix kept, and any other name is a
                    // parameter.
                    if (name.equals("select") || name.equals("update") || name.equals("insert") || name.equals("delete")) {
                        table.setOperation(name, value);
                    } else if (name.startsWith("other:")) {
                        table.getTable().setProperty(name, value);
                    } else {
                        table.getParameters().put(name, value);
                    }
                }
            }
            reader.close();
        } catch (Exception e) {
            throw new ConnectorException("Invalid Schema", "The table definitions cannot be read: {0}", String.valueOf(e));
        }
        return tables;
    }
}
