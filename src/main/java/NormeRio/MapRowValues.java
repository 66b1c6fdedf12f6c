package NormeRio;

import java.util.HashMap;
import java.util.Map;

/**
 * A row held as a map with case-insensitive column names.
 */
class MapRowValues extends RowValues {
    private final Map<String, String> values = new HashMap<String, String>();

    @Override
    public void put(String column, String value) {
        values.put(column.toUpperCase(), value);
    }

    @Override
    String get(String column) {
        return values.get(column.toUpperCase());
    }
}
