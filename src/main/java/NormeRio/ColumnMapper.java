package NormeRio;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/** Maps the names of a reply onto column names: internal names and mirror columns. */
public class ColumnMapper {

    private static String find(HashMap<String, Integer> fieldMap, String name) {
        for (String key : fieldMap.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                return key;
            }
        }
        return null;
    }

    /** Mirror column (selected, or all when none are named) to the column whose value it shows. */
    public static void mapMirrorColumns(HashMap<String, Integer> fieldMap, ColumnRegistry columns, String[] selected,
        Hashtable<String, String> mirrors, String property) {
        for (ColumnInfo column : columns.getColumns()) {
            String source = column.getProperty(property);
            if (!ZendeskUtils.isEmpty(source) && (selected == null || selected.length == 0
                || ZendeskUtils.contains(selected, "*") || ZendeskUtils.contains(selected, column.getName()))) {
                mirrors.put(column.getName(), source);
            }
        }
    }

    /** Renames each reply name given by a column's property to that column's name. */
    public static void mapInternalNames(HashMap<String, Integer> fieldMap, ColumnRegistry columns, String property) {
        for (ColumnInfo column : columns.getColumns()) {
            String key = find(fieldMap, ZendeskUtils.defaultIfEmpty(column.getProperty(property), column.getName()));
            String existing = find(fieldMap, column.getName());
            if (key != null && (existing == null || existing.equals(key))) {
                fieldMap.put(column.getName(), fieldMap.remove(key));
            }
        }
    }

    public static void applyMirrors(HashMap<String, Integer> fieldMap, String[] values, Hashtable<String, String> mirrors) {
        for (Map.Entry<String, String> mirror : mirrors.entrySet()) {
            String source = find(fieldMap, mirror.getValue());
            if (source != null && find(fieldMap, mirror.getKey()) == null) {
                fieldMap.put(mirror.getKey(), fieldMap.get(source));
            }
        }
    }
}
